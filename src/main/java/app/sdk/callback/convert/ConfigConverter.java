/*
 * Builds a fresh DetectConfig from an SdkConfig, calling one setter per field, so each value
 * passed through replaces DetectConfig's own constructor default. For example, a timeout of 60 set
 * through SdkConfig.Builder arrives as 60, not 30. The argument must not be null.
 */
package app.sdk.callback.convert;

import app.sdk.callback.Converter;
import app.sdk.model.DetectConfig;
import app.sdk.model.SdkConfig;

public class ConfigConverter implements Converter<SdkConfig, DetectConfig> {
    @Override
    public DetectConfig convert(SdkConfig data) {
        DetectConfig config = new DetectConfig();
        config.setTimeout(data.getTimeout());
        config.setSensitivity(data.getSensitivity());
        config.setTitle(data.getTitle());
        config.setTitleBarColor(data.getTitleBarColor());
        config.setTitleTextColor(data.getTitleTextColor());
        config.setTitleTextSize(data.getTitleTextSize());
        config.setBackImageButton(data.getBackImageButton());
        config.setAuthToken(data.getAuthToken());
        // The names differ here: actionSize feeds actionCount, and actionSecond feeds
        // actionSeconds.
        config.setActionCount(data.getActionSize());
        config.setSecurityLevel(data.getSecurityLevel());
        config.setActionSeconds(data.getActionSecond());
        config.setAliveDetectedSounds(data.getAliveDetectedSounds());
        config.setAliveDetectedImages(data.getAliveDetectedImages());

        return config;
    }
}
