// Stand-in for the fused-payment SDK's FusedPayApiFactory (a billing service, not served). Its API
// answers every payment as unpaid; only a test's own call to setResultForTest gives another answer.
package com.kuaiqian.fusedpay.sdk;

import android.app.Activity;
import android.content.Intent;

import com.kuaiqian.fusedpay.entity.FusedPayResult;

public class FusedPayApiFactory {
    public static final String UNPAID = "-1";
    private static FusedPayResult testResult;

    public static FusedPayApi createPayApi(Activity activity) {
        return new FusedPayApi();
    }

    public static void setResultForTest(FusedPayResult result) {
        testResult = result;
    }

    public static class FusedPayApi {
        public void handleIntent(Intent intent, IFusedPayEventHandler handler) {
            handler.onResponse(testResult != null ? testResult : new FusedPayResult(UNPAID, "未支付"));
        }
    }
}
