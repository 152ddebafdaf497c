// Stand-in for com.chuanglan.sdk.listener.ReportListener (the liveness vendor's base library, not served).
package com.chuanglan.sdk.listener;

public interface ReportListener {
    /** The log upload failed. */
    void onFailure();

    /** The log server accepted the upload. */
    void onSuccess();
}
