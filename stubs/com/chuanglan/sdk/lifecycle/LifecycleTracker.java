// Stand-in for com.chuanglan.sdk.lifecycle.LifecycleTracker (the liveness vendor's base library, not served): registers
// Application.ActivityLifecycleCallbacks on the running application and fans them out to the added trackers.
package com.chuanglan.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleTracker {
    private static final List<ActivityTracker> TRACKERS = new CopyOnWriteArrayList<>();
    private static Application registeredOn;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityTracker tracker : TRACKERS) {
                tracker.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityTracker tracker : TRACKERS) {
                tracker.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityTracker tracker : new ArrayList<>(TRACKERS)) {
                tracker.onActivityDestroyed(activity);
            }
        }
    };

    public static synchronized void addActivityTracker(ActivityTracker tracker) {
        Application app = currentApplication();
        if (app != null && app != registeredOn) {
            if (registeredOn != null) {
                registeredOn.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            app.registerActivityLifecycleCallbacks(CALLBACKS);
            registeredOn = app;
        }
        if (!TRACKERS.contains(tracker)) {
            TRACKERS.add(tracker);
        }
    }

    public static synchronized void removeActivityTracker(ActivityTracker tracker) {
        TRACKERS.remove(tracker);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
