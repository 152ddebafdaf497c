/*
 * Starts the online liveness check. handle stores the configuration and callback in
 * UserConfigManager. It then either reports an error to that callback or launches
 * OnlineAliveDetectedActivity with the application context.
 */
package app.identity.api;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.ConfigHandler;
import app.sdk.callback.ResultCallback;
import alive.config.UserConfigManager;
import app.sdk.model.SdkConfig;
import app.identity.util.NetworkChecks;

import com.chuanglan.alivedetected.activity.OnlineAliveDetectedActivity;
import com.chuanglan.alivedetected.constants.ErrorCode;

/**
 * 在线活体检测入口，校验配置后启动检测页面。
 */
public class OnlineAliveApi implements ConfigHandler {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    public static volatile OnlineAliveApi instance;

    public static OnlineAliveApi getInstance() {
        if (instance == null) {
            synchronized (OnlineAliveApi.class) {
                if (instance == null) {
                    instance = new OnlineAliveApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void handle(SdkConfig config, ResultCallback callback) {
        // Config and callback are stored before any check, so both error paths below reach the
        // caller's callback. A null config is stored as well.
        UserConfigManager.getInstance().setConfig(config);
        UserConfigManager.getInstance().setListener(callback);
        if (config == null) {
            // A missing configuration is reported as code 22222 with this message, and nothing is
            // launched.
            UserConfigManager.getInstance().handleError(22222,
                    "SdkConfiguration is null, please create SdkConfiguration object when call OnlineAliveDetectorApi.getInstance().start() method!");
        } else {
            // With no network, the activity is not launched and the callback gets NETWORK_EXCEPTION.
            if (NetworkChecks.isNetworkAvailable()) {
                OnlineAliveDetectedActivity.launch(AliveDetectedApp.getAppContext());
            } else {
                UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
            }
        }
    }
}
