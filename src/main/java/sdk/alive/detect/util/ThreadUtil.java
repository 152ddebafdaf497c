package sdk.alive.detect.util;

import com.chuanglan.sdk.async.MainHandler;

public class ThreadUtil {

    public static void runOnMainThread(Runnable task) {
        MainHandler.post(task);
    }
}
