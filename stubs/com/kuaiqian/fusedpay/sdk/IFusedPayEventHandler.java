// Stand-in for the fused-payment SDK's IFusedPayEventHandler (a billing service, not served).
package com.kuaiqian.fusedpay.sdk;

import com.kuaiqian.fusedpay.entity.FusedPayResult;

public interface IFusedPayEventHandler {
    void onResponse(FusedPayResult result);
}
