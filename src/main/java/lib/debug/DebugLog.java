package lib.debug;

import app.scan.log.Logger2;

public class DebugLog {

    public static void log(String tag, String msg) {
        Logger2.logDebug(tag, msg);
    }
}
