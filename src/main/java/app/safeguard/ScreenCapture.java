package app.safeguard;

import app.scan.log.Logger;
import app.util.AppContext;
import app.util.TaskExecutor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * One screenshot through MediaProjection: the consent result (resultCode, data) gives the
 * projection, a virtual display mirrors the screen into an ImageReader, and the first frame goes
 * to CaptureCallback as a base64 JPEG. One consent allows one projection and one virtual display,
 * so both are kept for the flow and serve every ScreenCapture started with the same data, until
 * stopProjection(). Call it on the main thread; both callbacks come on the main thread. Needs a
 * running foreground service of type mediaProjection.
 */
public class ScreenCapture {
    /** The frame must come within this time, or the capture fails. */
    private static final long FRAME_TIMEOUT = 5000L;

    private static MediaProjection projection;
    private static VirtualDisplay display;
    private static Intent projectionData;

    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String logKey;
    private ImageReader reader;
    private CaptureCallback callback;

    /**
     * Whether the intent carries a screen-capture consent: CAPTURE_RESULT_CODE (int) and
     * CAPTURE_DATA (the Intent MediaProjectionManager's consent screen returned).
     */
    public static boolean isStartIntent(Intent intent) {
        return intent != null && intent.hasExtra("CAPTURE_RESULT_CODE") && intent.hasExtra("CAPTURE_DATA");
    }

    /** The size of the shot, in px. */
    public ScreenCapture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The key this capture logs under. */
    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public void start(int resultCode, Intent data, CaptureCallback callback) {
        this.callback = callback;
        try {
            if (projection == null || data != projectionData) {
                stopProjection();
                MediaProjectionManager manager = AppContext.getContext().getSystemService(MediaProjectionManager.class);
                projection = manager.getMediaProjection(resultCode, data);
                if (projection == null) {
                    fail("no media projection");
                    return;
                }
                projectionData = data;
                final MediaProjection started = projection;
                // The system or the user may stop the projection; its display goes with it.
                projection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        if (projection == started) {
                            stopProjection();
                        }
                    }
                }, null);
            }
            reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            reader.setOnImageAvailableListener(this::onImageAvailable, handler);
            if (display == null) {
                display = projection.createVirtualDisplay("ScreenCapture", width, height,
                        AppContext.getContext().getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
            } else {
                display.setSurface(reader.getSurface());
            }
            handler.postDelayed(() -> fail("no frame"), FRAME_TIMEOUT);
            Logger.log(logKey, "ScreenCapture started " + width + "x" + height);
        } catch (RuntimeException e) {
            // e.g. SecurityException without the foreground service, or a consent used up.
            fail(e.toString());
        }
    }

    private void onImageAvailable(ImageReader imageReader) {
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Bitmap bitmap;
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            // Rows may be padded: the bitmap takes the padded width, then is cut to the shot.
            int rowPadding = plane.getRowStride() - pixelStride * width;
            Bitmap padded = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
        } catch (RuntimeException e) {
            fail(e.toString());
            return;
        } finally {
            image.close();
        }
        close();
        TaskExecutor.getInstance().execute(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            String imageData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            handler.post(() -> {
                if (callback != null) {
                    callback.onSuccess(imageData);
                }
            });
        });
    }

    /** Ends this capture and reports the error on the main thread. */
    private void fail(String error) {
        Logger.log(logKey, "ScreenCapture fail:" + error);
        close();
        handler.post(() -> callback.onFail(error));
    }

    /**
     * Stops the flow's projection and its virtual display; the next start needs a new consent.
     */
    public void stopProjection() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            MediaProjection stopped = projection;
            projection = null;
            stopped.stop();
        }
        projectionData = null;
    }

    /**
     * Ends this capture: no callback comes after it. The flow's projection and display stay.
     */
    public void release() {
        close();
        callback = null;
    }

    /** Drops the timeout and pending reports, detaches the reader from the display and closes it. */
    private void close() {
        handler.removeCallbacksAndMessages(null);
        if (reader != null) {
            if (display != null) {
                display.setSurface(null);
            }
            reader.setOnImageAvailableListener(null, null);
            reader.close();
            reader = null;
        }
    }

    public interface CaptureCallback {
        void onSuccess(String imageData);

        void onFail(String error);
    }
}
