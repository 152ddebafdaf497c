// Stand-in for com.chuanglan.sdk.lifecycle.ActivityTracker (the liveness vendor's base library, not served): the Activity
// lifecycle hooks a tracker registered with LifecycleTracker receives.
package com.chuanglan.sdk.lifecycle;

import android.app.Activity;

public class ActivityTracker {

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
