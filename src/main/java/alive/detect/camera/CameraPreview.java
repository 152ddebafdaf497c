package alive.detect.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

import com.chuanglan.alivedetected.widget.AliveDetectSurfaceView;
import com.chuanglan.sdk.async.MainHandler;
import com.chuanglan.sdk.lifecycle.ActivityTracker;
import com.chuanglan.sdk.lifecycle.LifecycleTracker;
import com.chuanglan.sdk.utils.ScreenUtils;

import java.io.IOException;
import java.util.List;

/**
 * 对 camera 的预览
 */
@SuppressWarnings({"RedundantSuppression", "FieldCanBeLocal"})
public class CameraPreview extends ActivityTracker {

    public volatile static CameraPreview instance;
    public PreviewFrameListener frameListener;
    private Camera camera;
    public Camera.Size previewSize;
    //Android 系统是利用 Surface 来实现图像的绘制的
    private AliveDetectSurfaceView surfaceView;
    private int cameraId;
    public Activity activity;

    //用于计算帧数，每隔 8 帧回调一次
    public int frameCount;

    // Double-checked locking. The volatile field keeps other threads from seeing a partly
    // constructed instance.
    public static CameraPreview getInstance(){
        if(instance == null){
            synchronized (CameraPreview.class){
                if(instance == null){
                    instance = new CameraPreview();
                }
            }
        }
        return instance;
    }

    /**
     * @param activity
     * @param surfaceView
     * 用于照相预览的 surfaceView
     */
    public void attach(Activity activity,AliveDetectSurfaceView surfaceView){
        // A camera left open from an earlier attach is released before the new activity and view
        // are bound. The front camera is always used.
        if(camera != null){
            releaseCamera();
        }
        this.activity = activity;
        this.surfaceView = surfaceView;
        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        //监听 activity 的生命周期
        LifecycleTracker.addActivityTracker(this);
    }

    // Only the attached activity can detach. The camera itself is not released here;
    // releaseCameraFor does that.
    public void detachActivity(Activity activity){
        if(this.activity != null && this.activity == activity){
            this.frameListener = null;
            this.surfaceView = null;
            this.activity = null;
            LifecycleTracker.removeActivityTracker(this);
        }

    }

    /**
     * 打开人脸识别的摄像头
     */
    public void openCameraDelayed(Activity activity){
        // Requests from any activity other than the attached one are ignored.
        if(this.activity != activity){
            return;
        }
        // This runs on the main thread after 10 ms, so preview callbacks are delivered there. Any
        // failure is only printed.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    camera = Camera.open(cameraId);
                    CameraUtils.setCameraDisplayOrientation(activity, cameraId, camera);
                    // Orientation and preview size are set before the display is bound and preview
                    // starts, because the preview size cannot change while previewing.
                    applyPreviewSize();
                    camera.setPreviewDisplay(surfaceView.getHolder());
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                }catch (Throwable th){
                    th.printStackTrace();
                }
            }
        }, 10L);
    }

    /**
     * 释放摄像头
     */
    public void releaseCamera(){
        // Reset so the next session passes on its first frame.
        frameCount = 0;
        if(camera != null){
            try{
                // The callback is cleared first so no frame reaches handleFrame for a released
                // camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void releaseCameraFor(Activity activity){
        if(this.activity != null && this.activity == activity){
            releaseCamera();
        }
    }

    // Lifecycle hooks from LifecycleTracker: the attached activity's camera opens on resume, is
    // freed on pause and the activity is let go on destroy.
    @Override
    public void onActivityResumed(Activity activity){
        openCameraDelayed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity){
        releaseCameraFor(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity){
        detachActivity(activity);
    }

    public Camera getCamera(){
        return camera;
    }

    // Null until the camera has been opened once.
    public Camera.Size getPreviewSize(){
        return previewSize;
    }

    public void reconnectCamera(){
        try{
            if(camera != null){
                // The callback is set again before the camera is reconnected.
                camera.setPreviewCallback(previewCallback);
                camera.reconnect();
            }
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    // Sizes the view from the chosen preview, with width and height swapped for the rotated
    // display. For example, 640x480 gives a ratio of 0.75, so with 210 dp at 630 px the view
    // becomes 630 wide and 840 high.
    private void applyPreviewSize(){
        Camera.Parameters parameters = camera.getParameters();
        // 获取相机支持的分辨率大小
        List<Camera.Size> sizePreview = parameters.getSupportedPreviewSizes();
        List<Camera.Size> sizeVideo = parameters.getSupportedVideoSizes();
        int defPreferSize = ScreenUtils.dp2px(surfaceView.getContext(),210.0f);
        previewSize = CameraUtils.
                chooseBestPreviewSize(sizeVideo, sizePreview, defPreferSize);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Log.e("setCameraParameters", " previewSize.width: "+previewSize.width+ " height: "+previewSize.height);
        camera.setParameters(parameters);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        int cameraWidth = previewSize.height;
        int cameraHeight = previewSize.width;
        float ratio = cameraWidth * 1.0f / cameraHeight;
        if(cameraHeight < cameraWidth){
            ratio = cameraHeight * 1.0f/cameraWidth;
        }
        if(ratio > 1){
            params.height = defPreferSize;
            params.width = (int) (defPreferSize*ratio);
        }else {
            params.width = defPreferSize;
            params.height = (int) (defPreferSize/ratio);
        }
        surfaceView.setLayoutParams(params);
    }

    private void handleFrame(byte[] frame) {
        //处理帧数
        if(0 != frameCount++ % 8){
            return;
        }
        // Expects NV21 at 12 bits per pixel, so a 640x480 frame must be 460800 bytes. Frames of
        // any other length are dropped.
        if(frame.length != previewSize.width * previewSize.height * 1.5){
            return;
        }

        if(frameListener != null){
            frameListener.onFrame(frame);
        }
    }

    public void setFrameListener(PreviewFrameListener listener){
        this.frameListener = listener;
    }

    public void startCameraPreview(){
        try {
            if(camera != null){
                camera.startPreview();
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    public void stopCameraPreview(){
        try{
            if(camera != null){
                camera.stopPreview();
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            handleFrame(data);
        }
    };

    public interface PreviewFrameListener{
        void onFrame(byte[] frame);
    }

}
