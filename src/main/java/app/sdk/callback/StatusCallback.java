package app.sdk.callback;

/**
 * 状态回调
 */
public interface StatusCallback {
    /**
     * Has no error method: an init failure arrives through onResult, a success or the cache
     * through onStatus.
     */
    void onResult(int code, String message);

    void onStatus(int code, String message);
}
