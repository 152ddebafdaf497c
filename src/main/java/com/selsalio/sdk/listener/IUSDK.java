/*
 * Top-level SDK contract: init takes the Application, setListener registers an IUSDKListener, and
 * start takes an Activity, a module name and a parameter map.
 */
package com.selsalio.sdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IUSDK {
    void init(Application application);

    /**
     * Matches the platform onConfigurationChanged signature, so a host can forward configuration
     * changes here; newConfig is annotated non-null.
     */
    void onConfigurationChanged(@NonNull Configuration newConfig);

    void setListener(IUSDKListener listener);

    void start(Activity activity, String moduleName, Map<String, Object> params);

    /**
     * Takes the same three arguments as Activity.onActivityResult, so a host can forward them
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destory();
}
