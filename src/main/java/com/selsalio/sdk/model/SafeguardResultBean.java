package com.selsalio.sdk.model;

/** A safeguard task's state: code 200 done (startup 1 = the game may start), 201-204 not passed. */
public class SafeguardResultBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String alert;
        private int startup;

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public int getStartup() {
            return startup;
        }

        public void setStartup(int startup) {
            this.startup = startup;
        }
    }
}
