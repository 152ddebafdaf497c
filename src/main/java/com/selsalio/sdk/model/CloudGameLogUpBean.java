/*
 * Plain, non-Serializable bean of additionalData, errorType, loginPassword, scene and cId, each
 * behind a get/set pair with no checks.
 */
package com.selsalio.sdk.model;

public class CloudGameLogUpBean {
    private String additionalData;
    /**
     * errorType and scene are ints that read 0 until set, so an unset value looks the same as an
     * explicit 0.
     */
    private int errorType;
    private String loginPassword;
    private int scene;
    private String cId;

    public String getAdditionalData() {
        return additionalData;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public int getScene() {
        return scene;
    }

    /**
     * The accessors getcId/setcId keep the field's lowercase first letter, so any mapping by
     * accessor name must match that spelling.
     */
    public String getcId() {
        return cId;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
