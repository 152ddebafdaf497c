package app.logging;

/** A named logger; see AppLoggerFactory. */
public class AppLogger {
    public final String name;

    public AppLogger(String name) {
        this.name = name;
    }
}
