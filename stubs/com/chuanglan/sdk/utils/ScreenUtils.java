// Stand-in for com.chuanglan.sdk.utils.ScreenUtils (the liveness vendor's base library, not served).
package com.chuanglan.sdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
