/*
 * Serializable bean holding a message text, a type and a remaining-seconds count.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;

public class AlertBean implements Serializable {
    /**
     * The boxed Long and Integer fields stay null until set, so unboxing getRemainSecond or
     * getType into a primitive throws NullPointerException.
     */
    private Long remainSecond;
    private Integer type;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public Long getRemainSecond() {
        return remainSecond;
    }

    public Integer getType() {
        return type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRemainSecond(Long remainSecond) {
        this.remainSecond = remainSecond;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
