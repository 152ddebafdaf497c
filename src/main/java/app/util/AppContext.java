/*
 * Keeps the application context in a static field so any code can reach it; getContext returns
 * null before init.
 */
package app.util;

import android.content.Context;

/** The application context, set once by the SDK's init. */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
