// Stand-in for com.chuanglan.sdk.net.NetListener (the liveness vendor's base library, not served).
package com.chuanglan.sdk.net;

public interface NetListener {
    /** A 2xx answer: its body. */
    void onSuccess(String json);

    /** An HTTP error code with its body, or -1 with the transport error. */
    void onFailure(int code, String msg);
}
