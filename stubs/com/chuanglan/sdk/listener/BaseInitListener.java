// Stand-in for com.chuanglan.sdk.listener.BaseInitListener (the liveness vendor's base library, not served).
package com.chuanglan.sdk.listener;

public interface BaseInitListener {
    /** The init request failed: HTTP or transport code and message. */
    void onFailure(int code, String response);

    /** The init request answered: the response body. */
    void onSuccess(String response);
}
