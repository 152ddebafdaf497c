package app.trace.util;

import app.scan.log.Logger;

public class TraceLogger {

    public static void logInfo(String msg) {
        Logger.logInfo(msg);
    }
}
