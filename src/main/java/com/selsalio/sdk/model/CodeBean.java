/*
 * Plain pair of an id and a verifyCode string, each with a getter and a setter and null until set.
 */
package com.selsalio.sdk.model;

public class CodeBean {
    private String id;
    private String verifyCode;

    public String getId() {
        return id;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
