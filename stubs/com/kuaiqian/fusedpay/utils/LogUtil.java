// Stand-in for the fused-payment SDK's LogUtil (a billing service, not served).
package com.kuaiqian.fusedpay.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg, Throwable throwable) {
        Log.e("FusedPay", msg, throwable);
    }
}
