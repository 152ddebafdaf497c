/*
 * Takes the caller's SDK configuration and result callback, stores both in UserConfigManager, and
 * starts an asynchronous init through InitManager when a network is available. A null
 * configuration or no network ends the flow early through UserConfigManager.handleError, so the
 * stored callback hears the outcome either way.
 */
package app.identity.api;

import app.sdk.callback.ConfigListener;
import app.sdk.callback.ResultCallback;
import app.sdk.callback.StatusCallback;
import alive.config.UserConfigManager;
import app.sdk.model.SdkConfig;
import app.identity.util.NetworkChecks;
import sdk.alive.detect.util.ThreadUtil;

import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.sdk.tools.LogTool;

/**
 * 初始化请求
 */
public class AliveDetectController implements ConfigListener {
    private static final String TAG = "AliveDetectedApiModel";
    /**
     * Volatile, so the double-checked creation in getInstance never hands another thread a partly
     * built controller.
     */
    public volatile static AliveDetectController instance;

    public static AliveDetectController getInstance() {
        if (instance == null) {
            synchronized (AliveDetectController.class) {
                if (instance == null) {
                    instance = new AliveDetectController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onConfig(SdkConfig config, ResultCallback callback) {
        // The config and callback are stored before the null check so that handleError below
        // already has the callback to report to.
        UserConfigManager.getInstance().setConfig(config);
        UserConfigManager.getInstance().setListener(callback);
        if (null == config) {
            UserConfigManager.getInstance().handleError(22222,
                    "SdkConfiguration is null, please create SdkConfiguration object when call AliveDetectorApi.getInstance().start() method!");
            return;
        }

        // With no network no request is sent, and the callback gets NETWORK_EXCEPTION.
        if (NetworkChecks.isNetworkAvailable()) {
            requestInit();
        } else {
            UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
        }
    }

    public final void requestInit() {
        // Code 1 with no JSON means InitManager saves no domain, and because 1 is not above 3 only
        // the stored timestamps decide whether a request goes out. When it reuses the cache it
        // calls onStatus(1000, "cache"), which this listener only logs.
        InitManager.getInstance().initAsync(1, null, new StatusCallback() {
            @Override
            public void onResult(final int code, final String result) {
                LogTool.e(TAG, "onFailed() -> code:" + code + ",result:" + result);
                // Results from onResult reach handleError on the main thread; onStatus only logs.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UserConfigManager.getInstance().handleError(code, result);
                    }
                });
            }

            @Override
            public void onStatus(final int code, String result) {
                LogTool.d(TAG, "onSuccess() -> code:" + code + ",result:" + result);
            }
        });
    }

}
