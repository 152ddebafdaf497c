package app.scan.log;

import android.util.Log;

import com.selsalio.sdk.PluginConstants;

public class Logger {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static boolean isDebugEnabled() {
        return PluginConstants.isDebug();
    }
}
