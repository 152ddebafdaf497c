/*
 * Module contract: init passes the Activity, appId, a parameter map and the ResultListener for
 * replies, followed by invoke, onActivityResult and release.
 */
package com.selsalio.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public interface IModule {
    void init(Activity context, String appId, Map<String, Object> params, ResultListener resultListener);

    void invoke();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
