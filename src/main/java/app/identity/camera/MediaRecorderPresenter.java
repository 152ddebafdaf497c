/*
 * Records a video clip from the camera that CameraPreview already holds open, and reports progress
 * and the saved file through a ResultHandler. startRecording prepares a MediaRecorder on that
 * camera, starts it and runs a one-second ticker. The ticker reports each second and calls
 * stopRecording once the limit is reached. stopRecording stops and releases the recorder, relocks
 * the camera and passes the file path on. The saved and stopping flags and elapsedSeconds are
 * shared between the caller's thread and the ticker thread.
 */
package app.identity.camera;

import app.sdk.callback.ResultHandler;
import alive.detect.camera.CameraPreview;
import alive.detect.camera.CameraUtils;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;

import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.tools.LogTool;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MediaRecorderPresenter {

    /**
     * Recording settings. Width and height are overwritten with the preview size on each prepare.
     */
    public CamcorderProfile profile;
    public File outputFile;
    public MediaRecorder recorder;
    public final Context context;
    public ResultHandler callback;
    /**
     * saved marks that the current output file was delivered; stopping guards stopRecording
     * against reentry.
     */
    public boolean saved, stopping;

    public ScheduledExecutorService scheduler;
    /**
     * Seconds counted by the ticker, reset to 0 on each countdown start and by stopScheduler.
     */
    public int elapsedSeconds;
    /**
     * Taken from CameraPreview; unlocked while the recorder owns it and locked again on release.
     */
    public Camera camera;

    public MediaRecorderPresenter(Context context, ResultHandler callback) {
        // The front camera, as CameraPreview opens it, at QVGA. The frame size is replaced by the
        // preview size in prepareRecorder.
        this.profile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_QVGA);
        this.context = context;
        this.callback = callback;
    }

    public void deleteOutputFile() {
        if (outputFile != null && outputFile.exists()) {
            boolean deleted = outputFile.delete();
            LogTool.d("MediaRecorderPresent", "deleteFileOnSuccess() -> delete: " + deleted);
        }
    }

    /**
     * On any failure the recorder is released, which relocks the camera for the preview.
     */
    public void startRecording(int seconds) {
        saved = false;
        try {
            if (prepareRecorder()) {
                recorder.start();
                startCountdown(seconds);
            } else {
                releaseRecorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    public final boolean prepareRecorder() {
        // Needs CameraPreview to hold an open camera and a preview size. If either is missing, the
        // resulting exception is caught in startRecording.
        camera = CameraPreview.getInstance().getCamera();

        profile.videoFrameWidth = CameraPreview.getInstance().getPreviewSize().width;
        profile.videoFrameHeight = CameraPreview.getInstance().getPreviewSize().height;

        recorder = new MediaRecorder();
        // The camera has to be unlocked before setCamera, or the MediaRecorder cannot use it.
        camera.unlock();
        recorder.setCamera(camera);

        // MediaRecorder requires this order: source, then output format, then encoder settings,
        // then output file, then prepare.
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        recorder.setOutputFormat(profile.fileFormat);

        recorder.setVideoEncoder(profile.videoCodec);
        recorder.setVideoEncodingBitRate(profile.videoBitRate);//码率
        recorder.setVideoFrameRate(profile.videoFrameRate);//帧率
        recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);

        outputFile = CameraUtils.createOutputFile(context, 2);
        // Returning false leaves the recorder created and the camera unlocked. startRecording then
        // calls releaseRecorder, which resets the recorder and relocks the camera.
        if (outputFile == null) return false;
        recorder.setOutputFile(outputFile.getPath());
        // Players rotate the video 270 degrees clockwise when showing it.
        recorder.setOrientationHint(270);

        try {
            recorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            Log.d("MediaRecorderPresent", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d("MediaRecorderPresent", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
    }

    public void releaseRecorder() {
        // The ticker is stopped first, so no tick calls stopRecording while the recorder is torn
        // down. The camera is locked only when a recorder existed, since only prepareRecorder
        // unlocks it.
        stopScheduler();
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    /**
     * Ticks start at once, then repeat every 1000 ms. With seconds = 3 the callback gets 0, 1, 2
     * and 3, and the tick reporting 3, about 3000 ms after start, calls stopRecording. A shut-down
     * scheduler is replaced because it accepts no new tasks.
     */
    public final void startCountdown(final int seconds) {
        elapsedSeconds = 0;
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = AsyncPool.newScheduleExecutor("MediaRecorderTask");
        }
        scheduler.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 回调的是自增前的秒数
                int elapsed = elapsedSeconds++;
                callback.onSecondRecorded(elapsed);
                if (elapsed >= seconds) {
                    stopRecording();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public final void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        elapsedSeconds = 0;
    }

    public void detachCallback() {
        // The ticker is stopped before the callback is cleared, because each tick calls the
        // callback.
        stopScheduler();
        callback = null;
    }

    public void stopRecording() {
        // Prevents a second stop while one is in progress, such as from a late tick, and a stop
        // before any recording started (leaving the screen during the face check), when there is
        // no recorder and no file.
        if (stopping || recorder == null) return;
        stopping = true;
        try {
            // stop() throws when no valid data has been recorded yet. The partial file is then
            // deleted unless this recording was already saved.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.d("MediaRecorderPresent", "RuntimeException: stop() is called immediately after start()");
            if (!saved) {
                outputFile.delete();
            }
        }
        try {
            releaseRecorder();
            if (camera != null) {
                camera.lock();
            }
            // If stop failed on an unsaved recording, the file was already deleted, so
            // onVideoSaved is skipped.
            if (outputFile.exists()) {
                // Marked saved until startRecording begins the next recording.
                saved = true;
                callback.onVideoSaved(outputFile.getAbsolutePath());
            }
        } catch (Throwable e) {
            LogTool.d("MediaRecorderPresent", e.getMessage());
        } finally {
            stopping = false;
        }
    }
}
