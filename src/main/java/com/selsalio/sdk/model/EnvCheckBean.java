/*
 * Holds device and app details as one serializable object: scalar status and text fields, one
 * CpuInfoBean and a list of AppsInfoBean entries. Both nested types are serializable as well, so
 * the whole object graph can go through Java serialization. Every member is a plain field behind a
 * getter and setter, with no validation, copying or derived values, so what a caller sets is read
 * back unchanged. Unset ints read 0, booleans read false and references read null.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and a stream written before the change then fails to
 * deserialize with InvalidClassException. Both nested classes behave the same way.
 */
public class EnvCheckBean implements Serializable {

    /**
     * The field starts with a capital letter while its accessors use bootLoaderStatus. A mapping
     * keyed on field names therefore sees BootLoaderStatus, while one keyed on getters sees
     * bootLoaderStatus, and renaming either side changes that key.
     */
    private int BootLoaderStatus;
    private String envInfo;
    private String device;
    private String gameId;
    private boolean vrFrame;
    /**
     * The accessors drop the m prefix (getX509Certificates), so field-based and accessor-based
     * mappings see different names. The content is an opaque String that nothing in this class
     * parses.
     */
    private String mX509Certificates;
    private String softwareEnforced;
    private String teeEnforced;
    private CpuInfoBean cpuInfo;
    /**
     * Holds the caller's list reference: no copy is taken on set or get, so later changes to that
     * list show through this bean. For serialization, the list implementation itself must also be
     * serializable.
     */
    private List<AppsInfoBean> appsInfo;

    private int identityStatus;
    private String loginPassword;
    private String errorMsg;
    private int loginMethod;

    public int getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(int identityStatus) {
        this.identityStatus = identityStatus;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public int getBootLoaderStatus() {
        return BootLoaderStatus;
    }

    /**
     * Assigns without this. because the parameter differs from the field only in letter case,
     * which is enough to make the two names distinct.
     */
    public void setBootLoaderStatus(int bootLoaderStatus) {
        BootLoaderStatus = bootLoaderStatus;
    }

    public String getEnvInfo() {
        return envInfo;
    }

    public void setEnvInfo(String envInfo) {
        this.envInfo = envInfo;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isVrFrame() {
        return vrFrame;
    }

    public void setVrFrame(boolean vrFrame) {
        this.vrFrame = vrFrame;
    }

    public String getX509Certificates() {
        return mX509Certificates;
    }

    public void setX509Certificates(String mX509Certificates) {
        this.mX509Certificates = mX509Certificates;
    }

    public String getSoftwareEnforced() {
        return softwareEnforced;
    }

    public void setSoftwareEnforced(String softwareEnforced) {
        this.softwareEnforced = softwareEnforced;
    }

    public String getTeeEnforced() {
        return teeEnforced;
    }

    public void setTeeEnforced(String teeEnforced) {
        this.teeEnforced = teeEnforced;
    }

    public CpuInfoBean getCpuInfo() {
        return cpuInfo;
    }

    public void setCpuInfo(CpuInfoBean cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public List<AppsInfoBean> getAppsInfo() {
        return appsInfo;
    }

    public void setAppsInfo(List<AppsInfoBean> appsInfo) {
        this.appsInfo = appsInfo;
    }

    /**
     * A static nested class, so it needs no EnvCheckBean instance. It implements Serializable
     * because the outer cpuInfo field is written along with its owner, and a non-serializable
     * value there would throw NotSerializableException.
     */
    public static class CpuInfoBean implements Serializable {

        private String bogoMIPs;
        private String cpuHardware;
        private String cpuPart;
        private String cpuImplementer;
        private String cpuArchitecture;
        private String cpuName;
        /**
         * Frequencies, like most CPU values here, are kept as the text supplied. Nothing converts
         * them or checks units, so any numeric comparison is left to the reader.
         */
        private String cpuFreq;
        private String cpuMaxFreq;
        private String cpuMinFreq;
        private String features;
        private String cpuVariant;
        private String cpuAbi;
        /**
         * The only numeric CPU value. An unset count reads 0, which can't be told apart from a
         * stored zero.
         */
        private int cpuCores;
        private String cpuTemp;


        public String getCpuTemp() {
            return cpuTemp;
        }

        public void setCpuTemp(String cpuTemp) {
            this.cpuTemp = cpuTemp;
        }

        public String getBogoMIPs() {
            return bogoMIPs;
        }

        public void setBogoMIPs(String bogoMIPs) {
            this.bogoMIPs = bogoMIPs;
        }

        public String getCpuHardware() {
            return cpuHardware;
        }

        public void setCpuHardware(String cpuHardware) {
            this.cpuHardware = cpuHardware;
        }

        public String getCpuPart() {
            return cpuPart;
        }

        public void setCpuPart(String cpuPart) {
            this.cpuPart = cpuPart;
        }

        public String getCpuImplementer() {
            return cpuImplementer;
        }

        public void setCpuImplementer(String cpuImplementer) {
            this.cpuImplementer = cpuImplementer;
        }

        public String getCpuArchitecture() {
            return cpuArchitecture;
        }

        public void setCpuArchitecture(String cpuArchitecture) {
            this.cpuArchitecture = cpuArchitecture;
        }

        public String getCpuName() {
            return cpuName;
        }

        public void setCpuName(String cpuName) {
            this.cpuName = cpuName;
        }

        public String getCpuFreq() {
            return cpuFreq;
        }

        public void setCpuFreq(String cpuFreq) {
            this.cpuFreq = cpuFreq;
        }

        public String getCpuMaxFreq() {
            return cpuMaxFreq;
        }

        public void setCpuMaxFreq(String cpuMaxFreq) {
            this.cpuMaxFreq = cpuMaxFreq;
        }

        public String getCpuMinFreq() {
            return cpuMinFreq;
        }

        public void setCpuMinFreq(String cpuMinFreq) {
            this.cpuMinFreq = cpuMinFreq;
        }

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public String getCpuVariant() {
            return cpuVariant;
        }

        public void setCpuVariant(String cpuVariant) {
            this.cpuVariant = cpuVariant;
        }

        public String getCpuAbi() {
            return cpuAbi;
        }

        public void setCpuAbi(String cpuAbi) {
            this.cpuAbi = cpuAbi;
        }

        public int getCpuCores() {
            return cpuCores;
        }

        public void setCpuCores(int cpuCores) {
            this.cpuCores = cpuCores;
        }
    }

    /**
     * Serializable for the same reason as CpuInfoBean: each element of appsInfo is written along
     * with its owner.
     */
    public static class AppsInfoBean implements Serializable {

        private String appName;
        private String packageName;
        /**
         * Both times are longs stored as given. No unit is fixed and no order is enforced, so a
         * lastUpdateTime lower than firstInstallTime is kept as is.
         */
        private long lastUpdateTime;
        private long firstInstallTime;
        private String packageSign;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public long getFirstInstallTime() {
            return firstInstallTime;
        }

        public void setFirstInstallTime(long firstInstallTime) {
            this.firstInstallTime = firstInstallTime;
        }

        public String getPackageSign() {
            return packageSign;
        }

        public void setPackageSign(String packageSign) {
            this.packageSign = packageSign;
        }
    }
}
