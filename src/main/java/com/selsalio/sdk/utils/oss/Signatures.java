/*
 * Holds the JSON reply of the signing request. OssUpload has fastjson fill it through the setters,
 * then reads only the access id, policy, signature and host to build the upload form.
 */
package com.selsalio.sdk.utils.oss;

import java.io.Serializable;

public class Signatures implements Serializable {
    /**
     * fastjson matches reply keys to these properties by their setter names. A key absent from the
     * reply leaves its String field null, and that null is then passed into the form.
     */
    private String accessid;
    private String code;
    private String dir;
    /**
     * This is a primitive long, so a missing expire key leaves 0 rather than null.
     */
    private long expire;
    private String fileName;
    private String host;
    private String hostAlias;
    private String msg;
    private String policy;
    private String signature;

    public String getAccessid() {
        return accessid;
    }

    public String getCode() {
        return code;
    }

    public String getDir() {
        return dir;
    }

    public long getExpire() {
        return expire;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHost() {
        return host;
    }

    public String getHostAlias() {
        return hostAlias;
    }

    public String getMsg() {
        return msg;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHostAlias(String hostAlias) {
        this.hostAlias = hostAlias;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
