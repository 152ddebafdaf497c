/*
 * Serializable carrier of five strings, one int and two booleans, each reached only through a
 * plain getter/setter pair with no checks. Implementing Serializable lets an instance be passed as
 * an Intent extra or a Bundle value. No serialVersionUID is declared, so Java derives one from the
 * class shape, and adding or removing fields stops previously serialized instances from being
 * read.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;

public class AccessibilityBean implements Serializable {
    private String loginPassword;
    private String curGamePackage;
    private String requestCode;
    private String userName;
    private String password;
    /**
     * neteaseType reads 0 until it is set, which looks the same as an explicit 0.
     */
    private int neteaseType;
    /**
     * The field is named isStartNetEase, but its accessors isStartNetEase/setStartNetEase name the
     * property startNetEase, so field-based and accessor-based mappings use different keys.
     */
    private boolean isStartNetEase;
    /**
     * The explicit false matches the default a boolean field gets anyway.
     */
    private boolean waitRequestResult = false;

    public String getCurGamePackage() {
        return curGamePackage;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public int getNeteaseType() {
        return neteaseType;
    }

    public String getPassword() {
        return password;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isStartNetEase() {
        return isStartNetEase;
    }

    public boolean isWaitRequestResult() {
        return waitRequestResult;
    }

    public void setCurGamePackage(String curGamePackage) {
        this.curGamePackage = curGamePackage;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setNeteaseType(int neteaseType) {
        this.neteaseType = neteaseType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setStartNetEase(boolean startNetEase) {
        isStartNetEase = startNetEase;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWaitRequestResult(boolean waitRequestResult) {
        this.waitRequestResult = waitRequestResult;
    }
}
