/*
 * Reads application meta-data entries declared in the package manifest. Both getters go through
 * getMetaData. It fetches the ApplicationInfo with GET_META_DATA and substitutes an empty Bundle
 * when none is declared or the package lookup fails, so lookups find nothing instead of hitting
 * null.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetaDataUtil {
    public static String getMetaDataString(String key) {
        try {
            Bundle metaData = getMetaData();
            if (metaData != null && metaData.containsKey(key)) {
                // An entry that is present but empty is treated as missing and yields null.
                if (!TextUtils.isEmpty(metaData.getString(key))) {
                    return metaData.getString(key);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean getMetaDataBoolean(String key) {
        try {
            Bundle metaData = getMetaData();
            if (metaData != null && metaData.containsKey(key)) {
                // Bundle.getBoolean returns false when the stored value is not a boolean, the same
                // as for an absent key.
                return metaData.getBoolean(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static Bundle getMetaData() {
        try {
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A fresh empty Bundle, not null, is returned on every miss.
        return new Bundle();
    }
}
