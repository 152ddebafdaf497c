// Stand-in for com.chuanglan.sdk.listener.BaseInitListener (the liveness vendor's base library, not served).
package com.chuanglan.sdk.listener;

public interface BaseInitListener {
    /** The init request failed: HTTP or transport code and message. */
    void a(int code, String response);

    /** The init request answered: the response body. */
    void a(String response);
}
