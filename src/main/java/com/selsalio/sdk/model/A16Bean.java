package com.selsalio.sdk.model;

/** The WeChat device data sent to wxProtoEncryption. */
public class A16Bean {
    private String device;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
