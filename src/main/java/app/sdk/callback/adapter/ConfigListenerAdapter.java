/*
 * Same forwarding pattern as ConfigHandlerAdapter, but for ConfigListener: each dispatchConfig
 * asks getListener for the target and calls its onConfig unchanged.
 */
package app.sdk.callback.adapter;

import app.sdk.callback.ConfigListener;
import app.sdk.callback.ResultCallback;
import app.sdk.model.SdkConfig;

/**
 * 获取配置信息的回调接口
 */
public abstract class ConfigListenerAdapter {

    public abstract ConfigListener getListener();

    public void dispatchConfig(SdkConfig configuration, ResultCallback callback) {
        getListener().onConfig(configuration, callback);
    }
}
