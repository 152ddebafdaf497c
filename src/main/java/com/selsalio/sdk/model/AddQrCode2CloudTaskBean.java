package com.selsalio.sdk.model;

/** The cloud task made for a QR code. */
public class AddQrCode2CloudTaskBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
