/*
 * Carries the facts of one reported step, such as its result code, status, timings and skip
 * target, which ReportConverter reads through the getters. Every field is public and has a plain
 * getter and setter with no checks, so unset numbers stay 0 and unset strings stay null.
 */
package app.sdk.model;

public class ReportBean {
    /**
     * ReportConverter sends this out as resCode.
     */
    public int code;
    public int processName;
    public int method;
    public int status;
    /**
     * beginTime, costTime and stepTime are copied into ReportData unchanged.
     */
    public long beginTime;
    public long costTime;
    public long stepTime;
    /**
     * ReportConverter sends this out as resDesc.
     */
    public String result;
    public String skipType;
    public String skipUrl;

    public long getBeginTime() {
        return beginTime;
    }

    public int getCode() {
        return code;
    }

    public int getMethod() {
        return method;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getProcessName() {
        return processName;
    }

    public String getResult() {
        return result;
    }

    public String getSkipType() {
        return skipType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getStepTime() {
        return stepTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setProcessName(int processName) {
        this.processName = processName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepTime(long stepTime) {
        this.stepTime = stepTime;
    }

    /**
     * Labels the output FullReportBean rather than ReportBean and lists all ten fields, so search
     * logs by that label.
     */
    @Override
    public String toString() {
        return "FullReportBean{" +
                "code=" + code +
                ", processName=" + processName +
                ", method=" + method +
                ", status=" + status +
                ", result='" + result + '\'' +
                ", skipType='" + skipType + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                ", beginTime=" + beginTime +
                ", costTime=" + costTime +
                ", stepTime=" + stepTime +
                '}';
    }
}
