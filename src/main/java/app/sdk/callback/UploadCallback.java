package app.sdk.callback;

/**
 * 文件上传回调
 *
 */
public interface UploadCallback {

    void upload(String authToken, String side, byte[] image, ResultCallback callback);

    /**
     * The overloads differ by their second argument: the side of one picture, or the front picture.
     */
    void upload(String authToken, byte[] frontImage, byte[] backImage, ResultCallback callback);
}
