// Stand-in for com.chuanglan.sdk.utils.StringUtils (the liveness vendor's base library, not served).
package com.chuanglan.sdk.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
