package app.sdk.callback;

public interface ReportCallback {

    /**
     * Receives the recorded video's file path, plus a TokenCallback to answer through.
     */
    void onReport(String videoPath, TokenCallback callback);
}
