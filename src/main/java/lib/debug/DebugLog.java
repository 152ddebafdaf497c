package lib.debug;

import app.scan.log.Logger;

public class DebugLog {

    public static void log(String tag, String msg) {
        Logger.logDebug(tag, msg);
    }
}
