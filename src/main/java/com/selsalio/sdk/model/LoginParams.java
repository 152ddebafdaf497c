/*
 * Gathers the values for one login request: method, password, environment string, device
 * identifiers, slider verification data and flags, each behind a plain getter and setter. It
 * implements Serializable so the whole object can be passed or stored at once.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;

public class LoginParams implements Serializable {
    /**
     * loginMethod and queryLoginMethod are separate ints that both default to 0. Setting one
     * leaves the other untouched.
     */
    private int loginMethod;
    /**
     * A plain String that is written out with the rest of the object whenever the object is
     * serialized.
     */
    private String loginPassword;
    /**
     * The environment data travels here as one opaque string, not as an EnvCheckBean object.
     * Nothing in this class builds or parses it.
     */
    private String envStr;
    private boolean vrFrame;
    private String serviceDeviceId;
    private String userDeviceInfo;
    private String wxTaskdeviceId;
    //登录方式
    private int queryLoginMethod;
    //滑块验证token
    private String slideParam;
    //请求code
    private String requestCode;
    //是否支持滑块验证
    private boolean slideSupport = true;

    /**
     * slideSupport starts as true through its field initializer, while the other booleans here
     * start as false. A new object therefore reports support until setSlideSupport(false) is
     * called.
     */
    public boolean isSlideSupport() {
        return slideSupport;
    }

    public void setSlideSupport(boolean slideSupport) {
        this.slideSupport = slideSupport;
    }

    public String getSlideParam() {
        return slideParam;
    }

    public void setSlideParam(String slideParam) {
        this.slideParam = slideParam;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public int getQueryLoginMethod() {
        return queryLoginMethod;
    }

    public void setQueryLoginMethod(int queryLoginMethod) {
        this.queryLoginMethod = queryLoginMethod;
    }

    public String getWxTaskdeviceId() {
        return wxTaskdeviceId;
    }

    public void setWxTaskdeviceId(String wxTaskdeviceId) {
        this.wxTaskdeviceId = wxTaskdeviceId;
    }

    public String getUserDeviceInfo() {
        return userDeviceInfo;
    }

    public void setUserDeviceInfo(String userDeviceInfo) {
        this.userDeviceInfo = userDeviceInfo;
    }

    public String getServiceDeviceId() {
        return serviceDeviceId;
    }

    public void setServiceDeviceId(String serviceDeviceId) {
        this.serviceDeviceId = serviceDeviceId;
    }

    public boolean isVrFrame() {
        return vrFrame;
    }

    public void setVrFrame(boolean vrFrame) {
        this.vrFrame = vrFrame;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getEnvStr() {
        return envStr;
    }

    public void setEnvStr(String envStr) {
        this.envStr = envStr;
    }
}
