package sdk.alive.detect.util;

/**
 * Same check as app.identity.util.NetworkChecks.
 */
public class NetworkChecks {

    public static boolean isNetworkAvailable() {
        return app.identity.util.NetworkChecks.isNetworkAvailable();
    }
}
