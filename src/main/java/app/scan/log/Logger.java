package app.scan.log;

import android.util.Log;

import com.selsalio.sdk.PluginConstants;

/** The SDK's log: one tag per flow ("main", "scan", "web"…), or the order id as the key. */
public class Logger {
    public static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String key, String msg) {
        Log.d(TAG, key + " >> " + msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Marks the end of a step of the order whose key is given. */
    public static void report(String key) {
        Log.i(TAG, "report >> " + key);
    }

    public static boolean isDebugEnabled() {
        return PluginConstants.isDebug();
    }
}
