/*
 * Lets the host receive an SdkConfig together with a ResultCallback.
 */
package app.sdk.callback;

import app.sdk.model.SdkConfig;

/**
 * 获取配置信息的回调接口
 */
public interface ConfigHandler {
    void handle(SdkConfig configuration, ResultCallback listener);
}
