/*
 * Serializable carrier of 49 fields: identifiers, tokens, client location strings, stream and
 * decode ints, bandwidth and frame-rate periods, view size and flags. It has no logic;
 * getter/setter pairs store and return each value unchanged, with no validation. Two fields, mBID
 * and mChannelID, are exposed under two accessor names each, so one value appears under both
 * property names. Numeric fields read 0 and booleans false until set, so an unset value cannot be
 * told apart from an explicit zero or false.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Serialization covers every field, including extra. The Map stored there, and every key and value
 * in it, must itself be serializable, or writing the bean throws NotSerializableException.
 */
public class CloudGameLoginBean implements Serializable {
    private String userId;
    private String userToken;
    /**
     * Raw Map type: key and value types are not checked, so readers must cast entries themselves.
     */
    private Map extra;
    private String channel;
    private String descriptionUrl;
    private int priority;
    private String productId;
    private String payStr;
    private String extraId;
    private String extraData;
    private String roundId;
    private String sessionId;
    /**
     * remainingDuration and cidCacheInterval are longs while playTime is an int. This class fixes
     * no unit for them, so whoever sets and whoever reads them must agree on one.
     */
    private long remainingDuration;
    private String mBID;
    private String mChannelID;
    private String clientISP;
    private String clientProvince;
    private String clientCity;
    private String pinCode;
    /**
     * The booleans isShowTime and isEnableIpv6 keep the is prefix in the field name, while their
     * accessors name the properties showTime and enableIpv6, so mapping by field and mapping by
     * accessor use different keys.
     */
    private boolean isShowTime;

    private String cid;
    private String reservedId;
    private int playTime;
    private long cidCacheInterval;
    private int userType;
    private String payload;
    private boolean isEnableIpv6;
    private boolean archive;
    private String cloudSource;

    private String protoData;
    private String cToken;
    /**
     * orientaion is spelled this way in the field and in getOrientaion/setOrientaion, so any
     * key-based mapping must use exactly that spelling.
     */
    private int orientaion;
    private int streamType;
    private int decodeType;
    private String ak;
    private String sk;
    /**
     * The bandwidth, fps and decode-time values are unchecked ints; zero or negative values are
     * stored as given.
     */
    private int bandWidthPeak;
    private int bandWidthPeriod;
    private int fpsPeriod;
    private int decodeTimePeriod;
    private int speed;
    private String appChannel;
    private int mode;
    private String appId;
    private String packageName;

    /**
     * viewResolutionWidth and viewResolutionHeight are set separately, so a caller that changes
     * one must also set the other to keep the pair consistent.
     */
    private int verticalBackground;
    private int noInputLimitTime;
    private int viewResolutionWidth;
    private int viewResolutionHeight;

    public String getAk() {
        return ak;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * getBID and getmBID both return mBID, so either name reads the same value.
     */
    public String getBID() {
        return mBID;
    }

    public int getBandWidthPeak() {
        return bandWidthPeak;
    }

    public int getBandWidthPeriod() {
        return bandWidthPeriod;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * getChannelID and getmChannelID both return mChannelID.
     */
    public String getChannelID() {
        return mChannelID;
    }

    public String getCid() {
        return cid;
    }

    public long getCidCacheInterval() {
        return cidCacheInterval;
    }

    public String getClientCity() {
        return clientCity;
    }

    public String getClientISP() {
        return clientISP;
    }

    public String getClientProvince() {
        return clientProvince;
    }

    public String getCloudSource() {
        return cloudSource;
    }

    public int getDecodeTimePeriod() {
        return decodeTimePeriod;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    /**
     * Returns the same Map object the setter stored, not a copy, so changes made through the
     * returned map show up in this bean; it is null if never set.
     */
    public Map getExtra() {
        return extra;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraId() {
        return extraId;
    }

    public int getFpsPeriod() {
        return fpsPeriod;
    }

    public int getMode() {
        return mode;
    }

    public int getNoInputLimitTime() {
        return noInputLimitTime;
    }

    public int getOrientaion() {
        return orientaion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayStr() {
        return payStr;
    }

    public String getPayload() {
        return payload;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getPriority() {
        return priority;
    }

    public String getProductId() {
        return productId;
    }

    public String getProtoData() {
        return protoData;
    }

    public long getRemainingDuration() {
        return remainingDuration;
    }

    public String getReservedId() {
        return reservedId;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSk() {
        return sk;
    }

    public int getSpeed() {
        return speed;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public int getUserType() {
        return userType;
    }

    public int getVerticalBackground() {
        return verticalBackground;
    }

    public int getViewResolutionHeight() {
        return viewResolutionHeight;
    }

    public int getViewResolutionWidth() {
        return viewResolutionWidth;
    }

    public String getcToken() {
        return cToken;
    }

    public String getmBID() {
        return mBID;
    }

    public String getmChannelID() {
        return mChannelID;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isEnableIpv6() {
        return isEnableIpv6;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    /**
     * setBID and setmBID both write mBID, so the later call wins: setBID("a") followed by
     * setmBID("b") leaves getBID() returning "b".
     */
    public void setBID(String BID) {
        mBID = BID;
    }

    public void setBandWidthPeak(int bandWidthPeak) {
        this.bandWidthPeak = bandWidthPeak;
    }

    public void setBandWidthPeriod(int bandWidthPeriod) {
        this.bandWidthPeriod = bandWidthPeriod;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * setChannelID and setmChannelID both write mChannelID, with the same rule that the later call
     * wins.
     */
    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCidCacheInterval(long cidCacheInterval) {
        this.cidCacheInterval = cidCacheInterval;
    }

    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }

    public void setClientISP(String clientISP) {
        this.clientISP = clientISP;
    }

    public void setClientProvince(String clientProvince) {
        this.clientProvince = clientProvince;
    }

    public void setCloudSource(String cloudSource) {
        this.cloudSource = cloudSource;
    }

    public void setDecodeTimePeriod(int decodeTimePeriod) {
        this.decodeTimePeriod = decodeTimePeriod;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    /**
     * Writes the field isEnableIpv6; through this setter and isEnableIpv6(), the property is named
     * enableIpv6.
     */
    public void setEnableIpv6(boolean enableIpv6) {
        isEnableIpv6 = enableIpv6;
    }

    /**
     * Stores the given reference as is, including null, so later changes to the caller's map are
     * visible through getExtra.
     */
    public void setExtra(Map extra) {
        this.extra = extra;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setFpsPeriod(int fpsPeriod) {
        this.fpsPeriod = fpsPeriod;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNoInputLimitTime(int noInputLimitTime) {
        this.noInputLimitTime = noInputLimitTime;
    }

    public void setOrientaion(int orientaion) {
        this.orientaion = orientaion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProtoData(String protoData) {
        this.protoData = protoData;
    }

    public void setRemainingDuration(long remainingDuration) {
        this.remainingDuration = remainingDuration;
    }

    public void setReservedId(String reservedId) {
        this.reservedId = reservedId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVerticalBackground(int verticalBackground) {
        this.verticalBackground = verticalBackground;
    }

    public void setViewResolutionHeight(int viewResolutionHeight) {
        this.viewResolutionHeight = viewResolutionHeight;
    }

    public void setViewResolutionWidth(int viewResolutionWidth) {
        this.viewResolutionWidth = viewResolutionWidth;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public void setmBID(String mBID) {
        this.mBID = mBID;
    }

    public void setmChannelID(String mChannelID) {
        this.mChannelID = mChannelID;
    }
}
