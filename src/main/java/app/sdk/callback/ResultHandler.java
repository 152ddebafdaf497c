package app.sdk.callback;

/**
 * @Description 人脸检测结果接口
 *
 */
public interface ResultHandler {
    /**
     * Code and message arrive through separate calls, not as one pair.
     */
    void onCode(int code);
    void onMessage(String msg);
}
