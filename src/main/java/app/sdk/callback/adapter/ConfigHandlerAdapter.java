/*
 * Subclasses supply a ConfigHandler. dispatchConfig fetches it anew on each call and passes the
 * configuration and callback straight through.
 */
package app.sdk.callback.adapter;

import app.sdk.callback.ConfigHandler;
import app.sdk.callback.ResultCallback;
import app.sdk.model.SdkConfig;

/**
 * 获取配置信息的回调接口
 */
public abstract class ConfigHandlerAdapter {

    public abstract ConfigHandler getHandler();

    public void dispatchConfig(SdkConfig configuration, ResultCallback callback) {
        getHandler().handle(configuration, callback);
    }
}
