package app.sdk.callback;

/**
 * 状态回调
 */
public interface StatusCallback {
    /**
     * Has no error method. Progress arrives through onStatus, the outcome through onResult.
     */
    void onResult(int code, String token);

    void onStatus(int status, String action);
}
