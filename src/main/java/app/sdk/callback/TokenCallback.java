package app.sdk.callback;

/**
 * The host's answer to ReportCallback.onReport: the uploaded video's URL, or a failure code and
 * message.
 */
public interface TokenCallback {
    void onError(String videoUrl);

    void onResult(int code, String message);
}
