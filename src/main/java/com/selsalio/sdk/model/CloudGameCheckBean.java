/*
 * Plain pair of a channel and a loginPassword with get/set accessors, both null until set. Because
 * it does not implement Serializable, it cannot be put in a Bundle as a Serializable value.
 */
package com.selsalio.sdk.model;

public class CloudGameCheckBean {
    private String channel;
    private String loginPassword;

    public String getChannel() {
        return channel;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
}
