package app.sdk.model;

/**
 * One event-log row as ReportConverter fills it and ReportDao stores it; the field names are the
 * table's columns.
 */
public class ReportData {
    public String deviceId;
    public String sdkVersion;
    public String appVersion;
    public String ip;
    public String network;
    public String dbm;
    public String wifiDbm;
    public String wifiList;
    public String resDesc;
    public String skipType;
    public String skipUrl;
    public String oaid;
    public int processName;
    public int method;
    public int status;
    public int resCode;
    public long beginTime;
    public long costTime;
    public long stepTime;
    public long installTime;
}
