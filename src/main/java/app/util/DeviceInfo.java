/*
 * Reads device identity: the ANDROID_ID, which needs AppContext initialised, and a one-line build
 * description.
 */
package app.util;

import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

    /** The device's ANDROID_ID. */
    public static String getUniqueId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSummary() {
        // Brand X, model Y, release 13 and SDK 33 give "X Y, Android 13 (API 33)".
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
