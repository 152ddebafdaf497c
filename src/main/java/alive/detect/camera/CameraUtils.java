package alive.detect.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUtils {

    //选择最适合当前场景的预览尺寸
    public static Camera.Size chooseBestPreviewSize(List<Camera.Size> videoSizeList, List<Camera.Size> previewSizeList, int preferSize){
        Camera.Size bestSize = null;
        List<Camera.Size> sizes = previewSizeList;
        if(videoSizeList != null){
            sizes = videoSizeList;
        }
        double minDistance = Double.MAX_VALUE;
        double maxRatio = 2;
        boolean oneAdded = false;
        // Sizes wider than 2:1, or wider than the last pick, are skipped. Once a 1:1 size is
        // taken, only sizes no wider than 1:1 are considered.
        for (Camera.Size size : sizes){
            double ratio = size.width * 1.0 / size.height;
            if(ratio > maxRatio){
                continue;
            }
            if(oneAdded && ratio > 1){
                continue;
            }
            if(Math.abs(size.height - preferSize) < minDistance && previewSizeList.contains(size)){
                minDistance = Math.abs(size.height - preferSize);
                maxRatio = ratio;
                bestSize = size;
            }
            if(Math.abs(size.width - preferSize) < minDistance && previewSizeList.contains(size)){
                minDistance = Math.abs(size.width - preferSize);
                maxRatio = ratio;
                bestSize = size;
            }
            // The first 1:1 size is taken regardless of its distance.
            if(ratio == 1 && !oneAdded){
                minDistance = Math.abs(size.height - preferSize);
                maxRatio = ratio;
                bestSize = size;
                oneAdded = true;
            }
        }
        // The fallback ignores aspect ratio and takes the size nearest preferSize. The result
        // stays null when no size is in the preview list.
        if(bestSize == null){
            minDistance = Double.MAX_VALUE;
            for (Camera.Size size: sizes){
                if(Math.abs(size.height - preferSize) < minDistance && previewSizeList.contains(size)){
                    minDistance = Math.abs(size.height - preferSize);
                    bestSize = size;
                }
                if(Math.abs(size.width - preferSize) < minDistance && previewSizeList.contains(size)){
                    minDistance = Math.abs(size.width - preferSize);
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    //创建带时间戳的输出文件
    public static File createOutputFile(Context context, int type) {
        File outputFile = null;
//        判断 SD 卡是否可用
        boolean isSDCardAvailable = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!isSDCardAvailable) {
            return null;
        }
        File dir = context.getApplicationContext().getFilesDir();
        File cameraSampleDir = new File(dir, "CameraSample");
        if(!cameraSampleDir.exists()){
            boolean result = cameraSampleDir.mkdirs();
            if(!result){
                Log.d("CameraHelper", "failed to create directory");
                return null;
            }
        }

        // Names have one-second resolution, so two calls in the same second return the same path.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        if (type == 1) {
            outputFile = new File(cameraSampleDir.getPath() + File.separator + "IMG_"+timestamp+".jpg");
        } else if (type == 2) {
            outputFile = new File(cameraSampleDir.getPath() + File.separator + "VID_"+timestamp+".mp4");
        }else {
            return null;
        }
        return outputFile;
    }

    //用于相机方向校正
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 默认显示
        int rotation = display.getRotation(); // 屏幕方向
        // Unknown rotation values count as 0 degrees.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Front camera output is mirrored, so the angle is added and then inverted: orientation
        // 270 at rotation 0 gives 270, then 90. For the back camera, orientation 90 at rotation 90
        // gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // compensate the mirror
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        //设置cameradisplayorientation
        if (null != camera) {
            camera.setDisplayOrientation(result);
        }

    }

    //bitmap 转字节数组
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = null;
        byte[] bitmapBytes = null;
        // A null bitmap gives null. Quality 100 is the highest JPEG quality.
        if (null != bitmap) {
            try {
                os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data.
                os.close();
                bitmapBytes = os.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmapBytes;
    }

    /**
     * Reads the whole file into memory in 8 KB chunks. The input is closed on every path, and a
     * missing file throws.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            int bufLen = 1024 * 8;
            byte[] buf = new byte[bufLen];
            int readLen;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((readLen = is.read(buf)) != -1) {
                outputStream.write(buf, 0, readLen);
            }
            outputStream.close();
            return outputStream.toByteArray();
        } finally {
            is.close();
        }
    }

}
