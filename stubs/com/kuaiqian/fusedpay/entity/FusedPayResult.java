// Stand-in for the fused-payment SDK's FusedPayResult (a billing service, not served): a payment's
// status code and message.
package com.kuaiqian.fusedpay.entity;

public class FusedPayResult {
    private final String resultStatus;
    private final String resultMessage;

    public FusedPayResult(String resultStatus, String resultMessage) {
        this.resultStatus = resultStatus;
        this.resultMessage = resultMessage;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String toString() {
        return resultStatus + " " + resultMessage;
    }
}
