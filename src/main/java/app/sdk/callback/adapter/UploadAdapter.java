package app.sdk.callback.adapter;

import app.sdk.callback.ResultCallback;
import app.sdk.callback.UploadCallback;

/**
 * 上传适配器
 *
 */
public abstract class UploadAdapter {

    public abstract UploadCallback getUploader();

    /**
     * getUploader is looked up on every call. The overload is chosen by the static type of the
     * second argument, so a bare null there does not compile.
     */
    public void dispatchUpload(String tokenString, String fileName, byte[] fileBinary, ResultCallback callback) {
        getUploader().upload(tokenString, fileName, fileBinary, callback);
    }

    public void dispatchUpload(String tokenString, byte[] iv_key, byte[] fileBinary, ResultCallback callback) {
        getUploader().upload(tokenString, iv_key, fileBinary, callback);
    }

}
