/*
 * Holds the outcome of one login: a password string, an int result code, a referres string and an
 * int wyLoginType. All are plain accessors with no checks, and the class is not Serializable.
 */
package com.selsalio.sdk.model;

public class NetEaseLoginResultBean {
    private String loginPassword;
    /**
     * Both int fields read 0 when unset, which can't be told apart from a stored 0.
     */
    private int loginResult;
    private String referres;
    private int wyLoginType;

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getReferres() {
        return referres;
    }

    public void setReferres(String referres) {
        this.referres = referres;
    }

    public int getWyLoginType() {
        return wyLoginType;
    }

    public void setWyLoginType(int wyLoginType) {
        this.wyLoginType = wyLoginType;
    }
}
