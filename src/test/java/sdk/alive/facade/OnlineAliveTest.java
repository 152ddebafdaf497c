/*
 * Drives the online liveness screen end to end under Robolectric. ReportFacade.start asks for
 * OnlineAliveDetectedActivity, and the test builds the activity from the recorded intent.
 * Synthetic NV21 frames, given to the camera shadow, play the user's face. A frame with a large
 * bright block passes the face check and leads to one action, then to a video recording.
 * ShadowMediaRecorder writes no output, so the test writes bytes into the recorder's file itself,
 * which lets the flow reach the host. FailingStop, JpegYuvImage and TurningBitmap are shadows that
 * supply platform behaviour these paths need.
 */
package sdk.alive.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alive.detect.camera.CameraPreview;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import app.sdk.callback.TokenCallback;
import app.sdk.model.SdkConfig;
import com.chuanglan.alivedetected.activity.OnlineAliveDetectedActivity;
import com.selsalio.sdk.R;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * The liveness screen as ReportFacade starts it, with frames fed through the camera shadow. Robolectric's legacy
 * graphics neither encode a YuvImage nor turn a Bitmap's pixels, so two small shadows below do that.
 */
@Config(shadows = {OnlineAliveTest.JpegYuvImage.class, OnlineAliveTest.TurningBitmap.class})
public class OnlineAliveTest extends AliveTestBase {
    // Kept as a field so tests can drive the lifecycle (pause, stop, destroy) of the activity that
    // open() built.
    ActivityController<OnlineAliveDetectedActivity> screen;

    @Before
    public void frontCamera() {
        // Registers camera id 1 as front-facing with a 270° orientation, so the module finds a
        // front camera whose frames need turning.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(1, info);
        // A QVGA profile for camera 1 (320×240 at 15 fps) gives the recorder setup a profile to
        // read.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_QVGA,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_QVGA, 2, 2, 384000, 15, 320, 240, 3, 12200, 8000, 1));
        // External storage is reported as mounted, so code that checks the storage state finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    OnlineAliveDetectedActivity open(Result result) throws Exception {
        // The default config carries only an auth token; the other overload lets a test leave it
        // out.
        return open(result, new SdkConfig.Builder().setAuthToken("token-1"));
    }

    OnlineAliveDetectedActivity open(Result result, SdkConfig.Builder config) throws Exception {
        // One action of one second keeps each run short, and the success test waits for exactly
        // one entry in activity.actions.
        ReportFacade.getInstance().start(config.setActionSize(1).setActionSecond(1).build(), result);
        // Robolectric records the start request instead of launching anything, so the test builds
        // the activity from the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start, post-create, resume and visible.
        screen = Robolectric.buildActivity(OnlineAliveDetectedActivity.class, intent).setup();
        // The preview size exists only once the camera is open, and feedFrame needs it to size the
        // frame.
        await(() -> CameraPreview.getInstance().getPreviewSize() != null);
        return screen.get();
    }

    /** One NV21 preview frame: a bright face-sized block on a dark background. */
    static void feedFrame(int faceWidth, int faceHeight) {
        Camera.Size size = CameraPreview.getInstance().getPreviewSize();
        // NV21 holds a full luminance plane of width×height bytes followed by a half-size chroma
        // plane, so 1.5 bytes per pixel: for example, 320×240 gives 115200 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luminance 40 everywhere gives a dark background, and the neutral chroma value 128 fills
        // the colour plane so the image is grey.
        Arrays.fill(frame, (byte) 40);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // These values centre the block: for example, a 320-wide preview with faceWidth 160 gives
        // left = 80.
        int left = (size.width - faceWidth) / 2, top = (size.height - faceHeight) / 2;
        for (int y = top; y < top + faceHeight; y++) {
            // Row y of the luminance plane starts at y*width, so this fill brightens columns left
            // through left+faceWidth-1 to 200.
            Arrays.fill(frame, y * size.width + left, y * size.width + left + faceWidth, (byte) 200);
        }
        // The frame goes to the callback the module registered on the camera, as a real preview
        // frame would.
        shadowOf(CameraPreview.getInstance().getCamera()).invokePreviewCallback(frame);
    }

    @Test
    public void goodFrameLeadsToTheActionsAndTheVideoToThePass() throws Exception {
        Result result = new Result();
        OnlineAliveDetectedActivity activity = open(result);
        // A 160×180 block is the size these tests treat as a good face; 48×48 brings up the
        // distance tip instead.
        feedFrame(160, 180);
        // Waits until the single action is on screen, which is when its value appears as the tip
        // text.
        await(() -> activity.actions.size() == 1
                && activity.actions.get(0).value.equals(activity.tvTips.getText().toString()));
        // the shadow MediaRecorder writes no file: the test puts the recording there
        Files.write(activity.videoRecorder.outputFile.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        await(() -> result.success != null);
        // A pass answers with an empty success string and finishes the screen.
        assertEquals("", result.success);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceTooFarShowsItsTipAndLeavingFreesTheCamera() throws Exception {
        OnlineAliveDetectedActivity activity = open(new Result());
        feedFrame(48, 48);
        String tip = activity.getString(R.string.cl_online_alive_detect_tip_distance);
        await(() -> tip.equals(activity.tvTips.getText().toString()));
        // leaving during the face check: nothing recorded yet
        screen.pause().stop().destroy();
        assertNull(CameraPreview.getInstance().getCamera());
    }

    @Test
    public void livenessWithoutATokenIsRefused() throws Exception {
        OnlineAliveDetectedActivity activity = open(new Result(), new SdkConfig.Builder());
        feedFrame(160, 180);
        // Without a token the refusal appears only as a toast, and no action starts.
        await(() -> "errorMsg:auth_token is required".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.actions.isEmpty());
    }

    @Test
    public void livenessWithoutANetworkAnswersTheHost() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Result result = new Result();
        ReportFacade.getInstance().start(new SdkConfig.Builder().setAuthToken("token-1").build(), result);
        // There is no await: with no network, start answers 1002 before it returns and asks for no
        // activity.
        assertEquals(1002, result.code);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The host uploads the video itself: records until the host has the file. */
    private OnlineAliveDetectedActivity recordForTheHost(List<TokenCallback> host) throws Exception {
        // report registers the host's upload callback, which gets a path and a TokenCallback; the
        // test keeps the TokenCallback to answer later.
        ReportFacade.getInstance().report((path, token) -> host.add(token));
        OnlineAliveDetectedActivity activity = open(new Result());
        feedFrame(160, 180);
        // Waiting for videoDetecting means the actions are done and recording has begun before the
        // file is written.
        await(() -> activity.videoDetecting);
        Files.write(activity.videoRecorder.outputFile.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // One entry means one recording reached the host; the retry test relies on the count
        // staying at one.
        await(() -> host.size() == 1);
        return activity;
    }

    /** The host answers a failure once the user has gone back. */
    @Test
    public void hostsFailureAfterLeavingIsIgnored() throws Exception {
        List<TokenCallback> host = new CopyOnWriteArrayList<>();
        OnlineAliveDetectedActivity activity = recordForTheHost(host);
        // finish followed by the full teardown plays a user leaving, and the host answers only
        // afterwards.
        activity.finish();
        screen.pause().stop().destroy();
        // The host answers after the screen is gone, and the main looper is idled to run anything
        // that answer posted.
        host.get(0).onResult(1, "upload failed");
        shadowOf(Looper.getMainLooper()).idle();
        // No retry dialog is created for a screen that has already been destroyed.
        assertNull(activity.tipDialog);
    }

    /** After a failed first try, the retry's recording stops before it holds data: nothing goes to the host. */
    @Test
    @Config(shadows = FailingStop.class)
    public void retriedRecordingThatFailsToStopIsNotReported() throws Exception {
        // The flag is static and outlives tests, so it is reset first: the first recording must
        // stop normally.
        FailingStop.fail = false;
        List<TokenCallback> host = new CopyOnWriteArrayList<>();
        OnlineAliveDetectedActivity activity = recordForTheHost(host);
        // A failure answer to the first recording is what opens tipDialog with its retry view.
        host.get(0).onResult(1, "upload failed");
        await(() -> activity.tipDialog != null && activity.tipDialog.isShowing());
        activity.tipDialog.retryView.performClick();
        // Eight frames make sure one of them is checked, whatever count the frames reached during
        // the first try.
        for (int i = 0; i < 8; i++) {
            feedFrame(160, 180); // the preview passes on every eighth frame
        }
        await(() -> activity.videoDetecting);
        // Only the retry's stop fails, and its file holds a single byte.
        FailingStop.fail = true;
        Files.write(activity.videoRecorder.outputFile.toPath(), new byte[]{0});
        // A null recorder with stopping false shows that the failed stop has been fully handled.
        await(() -> activity.videoRecorder.recorder == null && !activity.videoRecorder.stopping);
        // The count is still one: the retry's recording never reached the host, and its file was
        // deleted.
        assertEquals(1, host.size());
        assertFalse(activity.videoRecorder.outputFile.exists());
    }

    /** stop() throws, as a device's MediaRecorder does when nothing valid was recorded yet. */
    @Implements(MediaRecorder.class)
    public static class FailingStop extends ShadowMediaRecorder {
        /**
         * volatile because the test thread sets the flag while stop() may read it on another
         * thread.
         */
        static volatile boolean fail;

        @Implementation
        protected void stop() {
            if (fail) {
                throw new RuntimeException("stop failed");
            }
            // When not failing, the stock shadow's stop runs, so its normal state tracking is
            // kept.
            super.stop();
        }
    }

    /** Encodes the frame's luminance as a grey JPEG. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
            // Only the luminance plane is read and the chroma bytes are ignored, which makes the
            // JPEG grey.
            BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    // The Y plane is row-major: with a rect at (0,0) and width 320, pixel (5,2) is
                    // byte 645. The & 0xff turns the signed byte into 0–255, so a luminance of 200
                    // stays 200 instead of −56.
                    int luminance = real.getYuvData()[(rect.top + y) * real.getWidth() + rect.left + x] & 0xff;
                    image.getRaster().setSample(x, y, 0, luminance);
                }
            }
            // ImageIO returns false only when no JPEG writer is available.
            return ImageIO.write(image, "jpg", stream);
        }
    }

    /** Maps every pixel through the matrix (legacy graphics only resize). */
    @Implements(Bitmap.class)
    public static class TurningBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
            // The output size is the source rectangle's bounds after the matrix: for example, a
            // 90° turn of 320×240 gives 240×320.
            RectF bounds = new RectF(0, 0, width, height);
            m.mapRect(bounds);
            Matrix inverse = new Matrix();
            // Each output pixel maps back through the inverse matrix to one source pixel, so the
            // result has no holes of the kind forward mapping leaves.
            m.invert(inverse);
            Bitmap out = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
            float[] point = new float[2];
            for (int j = 0; j < out.getHeight(); j++) {
                for (int i = 0; i < out.getWidth(); i++) {
                    // Adding bounds.left and bounds.top moves output coordinates back into the
                    // mapped space, which a rotation can make negative. The +0.5 samples pixel
                    // centres.
                    point[0] = bounds.left + i + 0.5f;
                    point[1] = bounds.top + j + 0.5f;
                    inverse.mapPoints(point);
                    int sx = (int) Math.floor(point[0]), sy = (int) Math.floor(point[1]);
                    // Output pixels that map outside the source rectangle are left unset. x and y
                    // shift the lookup into the cropped region of src.
                    if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                        out.setPixel(i, j, src.getPixel(x + sx, y + sy));
                    }
                }
            }
            return out;
        }
    }
}
