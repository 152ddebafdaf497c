/*
 * Maps a group name to the permission names to request on the running Android version.
 */
package app.util.permission;

import android.Manifest;
import android.os.Build;

/** The runtime permissions of a permission group, as this Android version names them. */
public class PermissionNames {

    public static String[] getPermission(String group) {
        // From API 33 (TIRAMISU), storage is asked as media images and video; older versions get
        // read and write external storage.
        if ("STORAGE".equals(group)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            }
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Any other value, null included, comes back alone in a one-element array.
        return new String[]{group};
    }
}
