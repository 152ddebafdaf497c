// Stand-in for com.chuanglan.sdk.async.MainHandler (the liveness vendor's base library, not served): runs tasks on the main looper.
package com.chuanglan.sdk.async;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
