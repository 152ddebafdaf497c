package app.sdk.callback;

/**
 * 文件上传回调
 *
 */
public interface StringUploadCallback {

    /**
     * Like the side-based upload in UploadCallback, but with a name and an ID number as text.
     */
    void upload(String authToken, String name, String idNum, ResultCallback callback);
}
