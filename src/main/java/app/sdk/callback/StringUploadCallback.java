package app.sdk.callback;

/**
 * 文件上传回调
 *
 */
public interface StringUploadCallback {

    /**
     * Like the name-based upload in UploadCallback, but the content is a String.
     */
    void upload(String tokenString, String fileName, String fileContent, ResultCallback callback);
}
