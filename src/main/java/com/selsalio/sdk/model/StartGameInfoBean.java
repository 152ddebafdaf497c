package com.selsalio.sdk.model;

/** The server's answer to loginApp / retryAuth: how far the order's login is. */
public class StartGameInfoBean {
    private int autoType;
    private int autoStatus;
    private String enterCode;
    private String msg;
    private int subStatus;
    private int oneReqWaitTime;
    private int reqCount;

    public int getAutoType() {
        return autoType;
    }

    public void setAutoType(int autoType) {
        this.autoType = autoType;
    }

    public int getAutoStatus() {
        return autoStatus;
    }

    public void setAutoStatus(int autoStatus) {
        this.autoStatus = autoStatus;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getOneReqWaitTime() {
        return oneReqWaitTime;
    }

    public void setOneReqWaitTime(int oneReqWaitTime) {
        this.oneReqWaitTime = oneReqWaitTime;
    }

    public int getReqCount() {
        return reqCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }
}
