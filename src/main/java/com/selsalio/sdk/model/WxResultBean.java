package com.selsalio.sdk.model;

/** The server's wxProtoEncryption answer, handed to the WeChat slider page. */
public class WxResultBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
