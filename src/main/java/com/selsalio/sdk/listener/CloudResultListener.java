/*
 * Single-method callback that hands one boolean outcome back to its caller.
 */
package com.selsalio.sdk.listener;

public interface CloudResultListener {
    void callback(boolean result);
}
