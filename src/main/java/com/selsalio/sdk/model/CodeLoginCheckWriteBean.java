/*
 * Single-field holder for a loginPassword string, which stays null until setLoginPassword is
 * called.
 */
package com.selsalio.sdk.model;

public class CodeLoginCheckWriteBean {
    private String loginPassword;

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
}
