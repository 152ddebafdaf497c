package com.selsalio.sdk.model;

public class QQAuthItemBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
