/*
 * Holds the settings that face detection reads, filled by ConfigConverter from an SdkConfig. Each
 * field is public and also has a getter and a setter, so values can be read or changed either way.
 * Nothing here checks ranges, unlike SdkConfig.Builder, so a value set directly is kept exactly as
 * given.
 */
package app.sdk.model;

import java.util.Map;

/**
 * 人脸检测配置信息
 *
 */
public class DetectConfig {

    public int timeout;            //超时时间，单位：秒。默认：30秒
    /**
     * Number of actions. ConfigConverter fills it from SdkConfig.actionSize, which the builder
     * keeps within 1 to 4.
     */
    public int actionCount;
    public String title;		    //标题栏文字，默认：活体检测
    public float titleTextSize;    //标题栏文字大小，默认：16
    public String titleBarColor;   //标题栏背景色#FFFFFF
    public String titleTextColor;  //标题栏文字颜色#000000
    /**
     * Copied from SdkConfig.authToken. It stays null unless the SDK config carried one.
     */
    public String authToken;
    /**
     * Copied from SdkConfig.actionSecond, which the builder keeps within 1 to 5 with a default of
     * 3.
     */
    public int actionSeconds;
    /**
     * Copied from SdkConfig.securityLevel. Through the builder it can only be 0 or 1.
     */
    public int securityLevel;
    /**
     * Both maps are stored by reference, so the map handed to a setter is shared, not copied.
     */
    public Map<String, String> aliveDetectedSounds;
    public Map<String, String> aliveDetectedImages;

    /**
     * actionCount, actionSeconds and securityLevel start at 0, and both maps start null. Only timeout
     * and the title fields get defaults here.
     */
    public DetectConfig() {
        //超时时长为30秒
        this.timeout = 30;
        //标题栏的文字
        this.title = "活体检测";
        this.titleTextSize = 16;
        this.titleBarColor = "#FFFFFF";
        this.titleTextColor = "#000000";
    }

    public int getActionSeconds() {
        return actionSeconds;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setSensitivity(int sensitivity) {
    }

    public void setActionSeconds(int actionSeconds) {
        this.actionSeconds = actionSeconds;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAliveDetectedImages(Map<String, String> aliveDetectedImages) {
        this.aliveDetectedImages = aliveDetectedImages;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public void setBackImageButton(String backImageButton) {
    }

    public void setAliveDetectedSounds(Map<String, String> aliveDetectedSounds) {
        this.aliveDetectedSounds = aliveDetectedSounds;
    }

    public Map<String, String> getAliveDetectedImages() {
        return aliveDetectedImages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public Map<String, String> getAliveDetectedSounds() {
        return aliveDetectedSounds;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }
}
