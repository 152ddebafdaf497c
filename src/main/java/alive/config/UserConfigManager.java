/*
 * Keeps one process-wide SdkConfig, result listener and report callback, created lazily by
 * getInstance with double-checked locking. createRequest converts whatever config is stored at the
 * time, so setConfig has to run first. handleError and onResult pass the outcome to the current
 * listener and then drop it. Because of that, a listener hears at most one outcome unless
 * onResultAndClear is called with isClear false.
 */
package alive.config;

import app.sdk.callback.ReportCallback;
import app.sdk.callback.ResultCallback;
import app.sdk.callback.convert.ConfigConverter;
import app.sdk.model.DetectConfig;
import app.sdk.model.SdkConfig;

import com.chuanglan.sdk.tools.LogTool;

/**
 * 配置管理类
 */

public class UserConfigManager {

    public SdkConfig config;
    public ResultCallback listener;
    public ReportCallback reportCallback;
    /**
     * volatile is what lets double-checked locking work: without it a thread could see a non-null
     * reference before the constructor finished.
     */
    public volatile static UserConfigManager instance = null;

    public static UserConfigManager getInstance() {
        if (instance == null) {
            synchronized (UserConfigManager.class) {
                // Checked again under the lock so that two threads which both passed the first
                // check still create only one instance.
                if (instance == null) {
                    instance = new UserConfigManager();
                }
            }
        }
        return instance;
    }

    public DetectConfig createRequest() {
        return new ConfigConverter().convert(config);
    }

    public void handleError(int errorCode, String errorInfo) {
        if (listener != null) {
            listener.onResult(errorCode, errorInfo);
        }
        clearListener();
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public void setListener(ResultCallback listener) {
        // A null listener is only logged, not refused, so later results are then silently dropped.
        if (listener == null) {
            LogTool.e("UserConfigManager", "iDetectedListener is null, please set IDetectedListener when call AliveDetectorApi.getInstance().start() method!");
        }

        this.listener = listener;
    }

    public void setReportCallback(ReportCallback callback) {
        this.reportCallback = callback;
    }

    public void onResult(String response) {
        onResultAndClear(response, true);
    }

    public void onResultAndClear(String response, boolean isClear) {
        if (listener != null) {
            listener.onError(response);
        }
        // Passing false keeps the listener so that a later onResult or handleError call still
        // reaches it.
        if (isClear) {
            clearListener();
        }
    }

    public ReportCallback getReportCallback() {
        return reportCallback;
    }

    public final void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

}
