package app.plugin.core.module.capture;

/**
 * The app-wide capture state: inactive while a safeguard capture flow runs, active otherwise.
 */
public class CaptureStateManager {
    private static final CaptureStateManager INSTANCE = new CaptureStateManager();

    private volatile boolean active = true;

    public static CaptureStateManager getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Back to the first state: active. */
    public void reset() {
        active = true;
    }
}
