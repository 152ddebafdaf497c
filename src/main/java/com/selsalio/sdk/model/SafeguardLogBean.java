package com.selsalio.sdk.model;

/** A safeguard complaint log. */
public class SafeguardLogBean {
    private String loginPassword;
    private String referres;

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getReferres() {
        return referres;
    }

    public void setReferres(String referres) {
        this.referres = referres;
    }
}
