package app.trace.util;

import app.scan.log.Logger2;

public class TraceLogger {

    public static void logInfo(String msg) {
        Logger2.logInfo(msg);
    }
}
