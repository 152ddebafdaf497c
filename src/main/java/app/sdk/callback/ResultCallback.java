/*
 * Reports an outcome either as an error string or as a code and message.
 */
package app.sdk.callback;

/**
 * 结果回调
 *
 */
public interface ResultCallback {
    void onError(String result);

    void onResult(int code, String msg);
}
