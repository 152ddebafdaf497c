package app.sdk.callback;

/**
 * Either error text, or a code paired with a token string.
 */
public interface TokenCallback {
    void onError(String error);

    void onResult(int code, String token);
}
