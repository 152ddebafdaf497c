package com.selsalio.sdk.model;

public class PollQrCode2CloudTaskRet {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
