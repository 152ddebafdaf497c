/*
 * Same shape as ConfigHandler: an SdkConfig plus a ResultCallback, delivered through onConfig.
 */
package app.sdk.callback;

import app.sdk.model.SdkConfig;

/**
 * 获取配置信息的回调接口
 */
public interface ConfigListener {
    void onConfig(SdkConfig configuration, ResultCallback listener);
}
