/*
 * Small static helpers: the hash of a package's signing certificate, read through the package
 * manager of AppContext, an intent to this app's settings page, and random strings drawn from
 * SecureRandom.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class CommonUtils {
    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The MD5 of the package's first signing certificate, in hex; "" when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String getSignatureMd5(String packageName) {
        // Any failure falls into the catch and yields the same "" as a missing signature,
        // including an unknown package or a null context before AppContext.init.
        try {
            Signature[] signatures = AppContext.getContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // %02x prints a Byte unsigned in two digits, so -1 becomes "ff" and 5 becomes
                // "05". The 16-byte digest therefore gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Each of the length characters is drawn uniformly from the 62 letters and digits. A length of
     * 0 gives "", and a negative length throws from the StringBuilder constructor.
     */
    public static String randomAlphaNumeric(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHA_NUMERIC.charAt(RANDOM.nextInt(ALPHA_NUMERIC.length())));
        }
        return builder.toString();
    }
}
