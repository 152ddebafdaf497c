// Stand-in for com.chuanglan.sdk.net.NetConfig (the liveness vendor's base library, not served): how NetClient posts.
package com.chuanglan.sdk.net;

public class NetConfig {
    boolean asynchronous;
    int connectTimeout = 10000;
    int readTimeout = 10000;

    public void setAsynchronousRequest(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }
}
