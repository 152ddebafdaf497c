package app.sdk.callback;

public interface ReportCallback {

    /**
     * Receives the report as JSON text, plus a TokenCallback to answer through.
     */
    void onReport(String json, TokenCallback callback);
}
