/*
 * Singleton facade for the report module; both methods delegate at once, and this class keeps
 * nothing between calls, so several starts each get their own provider.
 */
package sdk.alive.facade;

import app.sdk.callback.ReportCallback;
import app.sdk.callback.ResultCallback;
import alive.factory.AliveFactory;
import alive.config.UserConfigManager;
import app.sdk.model.SdkConfig;

/**
 * 状态上报模块
 */

public class ReportFacade {
    public volatile static ReportFacade instance;

    public static ReportFacade getInstance() {
        if (instance == null) {
            synchronized (ReportFacade.class) {
                if (instance == null) {
                    instance = new ReportFacade();
                }
            }
        }
        return instance;
    }

    /**
     * 开始上报
     */
    public void start(SdkConfig config, ResultCallback callback) {
        // Starting goes through an online-alive provider from AliveFactory, while report only stores the
        // callback in UserConfigManager.
        AliveFactory.newOnlineAliveProvider().dispatchConfig(config, callback);
    }

    /**
     * 结果回调
     */
    public void report(ReportCallback callback) {
        // Only stores the callback; nothing is sent or started by this call, so it does not
        // trigger a report on its own.
        UserConfigManager.getInstance().setReportCallback(callback);
    }
}
