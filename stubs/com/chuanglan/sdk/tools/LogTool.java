// Stand-in for com.chuanglan.sdk.tools.LogTool (the liveness vendor's base library, not served): writes to android.util.Log.
package com.chuanglan.sdk.tools;

import android.util.Log;

public class LogTool {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg).append(' ');
        }
        Log.e(tag, sb.toString().trim());
    }
}
