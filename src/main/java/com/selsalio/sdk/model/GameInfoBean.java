/*
 * Carries one game's settings as a serializable bean: file and version details, platform, carrier,
 * server and group identifiers, login tips, complaint options, and per-type complaint counts held
 * in ComplainCount objects. Nearly every member is a plain field accessor with no checks.
 * getUpgradeStyle alone derives a value, turning the stored text into an int. Unset numbers read
 * 0, booleans false and references null, so callers can't tell a missing value from a zero.
 */
package com.selsalio.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing the set of fields alters the computed value.
 * Objects serialized before such a change then fail to read, and ComplainCount is affected the
 * same way.
 */
public class GameInfoBean implements Serializable {

    /**
     * These two fields are declared apart from the rest but are handled the same way, through
     * plain accessors near the end of the class.
     */
    private boolean cloudGameGoods;
    private int smartScreenshotCount;

    private String gameName;
    private String filePath;
    private String carrierId;
    /**
     * Start and end times are kept as the text supplied. Nothing here parses them or checks that
     * the start comes before the end.
     */
    private String startTime;
    private String endTime;
    private String propertyOption;
    private String fileVersion;
    private String webViewAddress;
    private int mayBeTime;
    private String gameId;
    /**
     * An int holds at most 2147483647, so a length stored here can't exceed that. This class does
     * no parsing or range check on it.
     */
    private int fileLength;
    private String platformId;
    private String path;
    private String carrierName;
    private int status;
    private String id;
    private String userId;
    private String platformName;
    private String accessKeyId;
    /**
     * Status-like values such as allowStatus, status and webView are raw ints with no enum or
     * range check, so any int is accepted.
     */
    private int allowStatus;
    private int webView;
    private String serverId;
    private String packageName;
    private String upgradeStyle;
    private String gameRoleName;
    private String gameRoleLevel;
    /**
     * Stored as an int; this class attaches no meaning to any particular value.
     */
    private int qrCodeLogin;//扫码登录
    private boolean haoZhuComplain;
    private String complainWidgetPos;//投诉的浮动焦点
    private int complainClassify;//投诉类型

    /**
     * Despite Map in its name, this is a List of ComplainCount pairs, so finding the count for one
     * type means scanning the list. Nothing stops two entries with the same complainType, and the
     * list reference is stored and returned without a copy.
     */
    private List<ComplainCount> complainCountMap;
    private String goodsTitle;//商品标题

    /**
     * This is an int here, while EnvCheckBean and LoginParams keep vrFrame as a boolean, so moving
     * the value between them needs an explicit conversion.
     */
    private int vrFrame;//VR登录开关

    /**
     * Kept as a String, not a boolean, so its text passes through unchanged and any interpretation
     * happens in the caller.
     */
    private String changeIp;//是否换IP

    private String groupId;// 游戏组Id
    private String groupName;// 游戏组Name
    private String serverName;// 游戏区服
    private String tipMsg;// 登陆提示
    private String tipTitle;// 登陆提示标题

    /**
     * complainWaitTime and haoZhuAssistanceCount are plain ints with no bounds; negative values
     * are stored as given.
     */
    private int complainWaitTime;

    private int haoZhuAssistanceCount;

    public int getHaoZhuAssistanceCount() {
        return haoZhuAssistanceCount;
    }

    public void setHaoZhuAssistanceCount(int haoZhuAssistanceCount) {
        this.haoZhuAssistanceCount = haoZhuAssistanceCount;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isHaoZhuComplain() {
        return haoZhuComplain;
    }

    public void setHaoZhuComplain(boolean haoZhuComplain) {
        this.haoZhuComplain = haoZhuComplain;
    }

    public int getMayBeTime() {
        return mayBeTime;
    }

    public void setMayBeTime(int mayBeTime) {
        this.mayBeTime = mayBeTime;
    }

    /**
     * Parses the stored text on every call. Null or empty text (TextUtils.isEmpty) gives 0, and
     * "2" gives 2. Text that Integer.parseInt rejects, such as "a" or " 1" with a leading space,
     * throws NumberFormatException to the caller. Because this getter returns int while the setter
     * takes a String, bean introspection won't pair them as one property.
     */
    public int getUpgradeStyle() {
        return TextUtils.isEmpty(upgradeStyle) ? 0 : Integer.parseInt(upgradeStyle);
    }

    /**
     * Stores the text unparsed, so a bad value only shows up later, when getUpgradeStyle is
     * called.
     */
    public void setUpgradeStyle(String upgradeStyle) {
        this.upgradeStyle = upgradeStyle;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPropertyOption() {
        return propertyOption;
    }

    public void setPropertyOption(String propertyOption) {
        this.propertyOption = propertyOption;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getWebViewAddress() {
        return webViewAddress;
    }

    public void setWebViewAddress(String webViewAddress) {
        this.webViewAddress = webViewAddress;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getComplainWaitTime() {
        return complainWaitTime;
    }

    public void setComplainWaitTime(int complainWaitTime) {
        this.complainWaitTime = complainWaitTime;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public int getAllowStatus() {
        return allowStatus;
    }

    public void setAllowStatus(int allowStatus) {
        this.allowStatus = allowStatus;
    }

    public int getWebView() {
        return webView;
    }

    public void setWebView(int webView) {
        this.webView = webView;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getQrCodeLogin() {
        return qrCodeLogin;
    }

    public void setQrCodeLogin(int qrCodeLogin) {
        this.qrCodeLogin = qrCodeLogin;
    }

    public boolean isCloudGameGoods() {
        return cloudGameGoods;
    }

    public void setCloudGameGoods(boolean cloudGameGoods) {
        this.cloudGameGoods = cloudGameGoods;
    }

    public int getVrFrame() {
        return vrFrame;
    }

    public void setVrFrame(int vrFrame) {
        this.vrFrame = vrFrame;
    }

    public String getChangeIp() {
        return changeIp;
    }

    public void setChangeIp(String changeIp) {
        this.changeIp = changeIp;
    }

    public String getComplainWidgetPos() {
        return complainWidgetPos;
    }

    public void setComplainWidgetPos(String complainWidgetPos) {
        this.complainWidgetPos = complainWidgetPos;
    }

    public int getComplainClassify() {
        return complainClassify;
    }

    public void setComplainClassify(int complainClassify) {
        this.complainClassify = complainClassify;
    }

    public List<ComplainCount> getComplainCountMap() {
        return complainCountMap;
    }

    public void setComplainCountMap(List<ComplainCount> complainCountMap) {
        this.complainCountMap = complainCountMap;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public int getSmartScreenshotCount() {
        return smartScreenshotCount;
    }

    public void setSmartScreenshotCount(int smartScreenshotCount) {
        this.smartScreenshotCount = smartScreenshotCount;
    }

    /**
     * Serializable because GameInfoBean's list is written along with its owner. Each element pairs
     * one complainType with its count, and both read 0 when unset.
     */
    public static class ComplainCount implements Serializable {
        private int complainType;
        private int count;


        public int getComplainType() {
            return complainType;
        }

        public void setComplainType(int complainType) {
            this.complainType = complainType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
