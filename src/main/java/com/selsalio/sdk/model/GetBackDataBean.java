/*
 * Holds a record of status, substatus, package name, request details, timestamps and flags, all as
 * plain accessors. Unlike EnvCheckBean and GameInfoBean, it does not implement Serializable, so it
 * can't be written with ObjectOutputStream.
 */
package com.selsalio.sdk.model;

public class GetBackDataBean {

    private String id;
    private int status;
    private int subStatus;
    private String packageName;
    /**
     * Typed as Object, so it holds whatever the code that fills it supplies, whether a number, a
     * string or null. Callers need an instanceof check or a cast before using it, and reqCount
     * below works the same way.
     */
    private Object oneReqWaitTime;
    private Object reqCount;
    private String append;
    /**
     * Both timestamps are longs stored as given and read 0 when unset; no unit or order between
     * them is enforced.
     */
    private long createTime;
    private long modifyTime;
    private String tencentGameId;
    /**
     * An int rather than a boolean, so any value is accepted and its meaning is left to callers.
     */
    private int force2Cloud;
    private String referres;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Object getOneReqWaitTime() {
        return oneReqWaitTime;
    }

    public void setOneReqWaitTime(Object oneReqWaitTime) {
        this.oneReqWaitTime = oneReqWaitTime;
    }

    public Object getReqCount() {
        return reqCount;
    }

    public void setReqCount(Object reqCount) {
        this.reqCount = reqCount;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTencentGameId() {
        return tencentGameId;
    }

    public void setTencentGameId(String tencentGameId) {
        this.tencentGameId = tencentGameId;
    }

    public int getForce2Cloud() {
        return force2Cloud;
    }

    public void setForce2Cloud(int force2Cloud) {
        this.force2Cloud = force2Cloud;
    }

    public String getReferres() {
        return referres;
    }

    public void setReferres(String referres) {
        this.referres = referres;
    }
}
