/*
 * Result wrapper whose only value, loginPassword, is set by the constructor and stays publicly
 * writable afterwards.
 */
package com.selsalio.sdk.model;

public class AddQrCode2CloudTaskBeanRet {
    public AddQrCode2CloudTaskBeanRet(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String loginPassword;
}
