package app.sdk.callback;

/**
 * 文件上传回调
 *
 */
public interface UploadCallback {

    void upload(String tokenString, String fileName, byte[] fileBinary, ResultCallback callback);

    /**
     * The overloads differ by their second argument: a file name, or an iv_key byte array.
     */
    void upload(String tokenString, byte[] iv_key, byte[] fileBinary, ResultCallback callback);
}
