/*
 * Gathers the SDK's shared constants and settings. setting reads a system property first and the
 * manifest meta-data second, and the debug flag and server addresses are read through it. The
 * enums pair result and order-state codes with their messages. extraData is mutable static state
 * shared across the SDK.
 */
package com.selsalio.sdk;

import android.os.Build;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppContext;
import app.util.DeviceInfo;
import app.util.MetaDataUtil;

/**
 * Constants shared by the SDK: messages reported to the host, order states, and the server
 * addresses, which are settings (a system property, else the manifest meta-data of that name).
 */
public class PluginConstants {
    public static final String SDK_VERSION = "60";

    /** The env-check answer of the last order, sent back as envStr when the game is started. */
    public static String extraData;

    /** The "device-header" value sent with every request. */
    public static String buildHeader() {
        // A LinkedHashMap keeps insertion order, so the JSON lists deviceId, brand, model,
        // osVersion and sdkVersion in that order.
        Map<String, Object> header = new LinkedHashMap<>();
        // ANDROID_ID is read through AppContext, so the header can only be built after USDK.init.
        header.put("deviceId", DeviceInfo.getUniqueId());
        header.put("brand", Build.BRAND);
        header.put("model", Build.MODEL);
        header.put("osVersion", Build.VERSION.RELEASE);
        header.put("sdkVersion", SDK_VERSION);
        return JSON.toJSONString(header);
    }

    /** Whether requests are logged and raw errors shown: the "sdk.debug" system property. */
    public static boolean isDebug() {
        // Through setting, manifest meta-data named "sdk.debug" also counts when no such system
        // property is set. Only the exact string "true" turns it on.
        return "true".equals(setting("sdk.debug"));
    }

    /** The KSModule mode of the env report and the enter code. */
    public static int getInitMode() {
        return 1;
    }

    public static String setting(String key) {
        // A system property overrides the manifest. The meta-data is read only once AppContext is
        // set, and null comes back when neither source has the key.
        String value = System.getProperty(key);
        if (value == null && AppContext.getContext() != null) {
            value = MetaDataUtil.getMetaDataString(key);
        }
        return value;
    }

    public enum JSMessage {
        /**
         * Codes here are strings, while the other enums use ints.
         */
        JSMESSAGE_OK("10000", "成功"),
        JSMESSAGE_FAIL("10001", "环境校验失败"),
        JSMESSAGE_ERROR("10002", "请先安装游戏"),
        JSMESSAGE_SIGN_IS_EMPTY("10003", "商品编号为空"),
        JSMESSAGE_GOOD_FAIL("10004", "sdk不支持发布商品"),
        JSMESSAGE_CLOUD_INIT_ERROR("10005", "不支持云订单上号");

        private final String code;
        private final String message;

        JSMessage(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum AuthTypes {
        AUTH_NATIVE(1),
        AUTH_FOCUS(2),
        AUTH_FOCUS_DEFAULT(3);

        private final int code;

        AuthTypes(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum AutoStatus {
        /**
         * The codes are not contiguous (0, 2, 3, 4 and 99), so match on the code value, not the
         * ordinal.
         */
        AUTO_STATUS_00(0, "上号超时，请稍后重试"),
        AUTO_STATUS_2(2, "上号成功，正在启动游戏"),
        AUTO_STATUS_3(3, "上号失败"),
        AUTO_STATUS_4(4, "上号失败，请重试"),
        AUTO_STATUS_99(99, "订单已结束");

        private final int code;
        private final String message;

        AutoStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum EnvModule {
        ENV_NORMAL
    }

    public enum Notify {
        /**
         * Each constant carries a numeric code together with a notification channel id and display
         * name.
         */
        NOTIFY_CAPTURE_SERVICE(1001, "capture_service", "截图服务");

        private final int code;
        private final String channelId;
        private final String channelName;

        Notify(int code, String channelId, String channelName) {
            this.code = code;
            this.channelId = channelId;
            this.channelName = channelName;
        }

        public int getCode() {
            return code;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    /** The rental platform's servers; each base URL ends in "/". */
    public static class ServerUrls {
        /**
         * Read once, when ServerUrls is first loaded. If that happens before AppContext.init, only
         * the system property is seen, and the value stays as first read.
         */
        public static String KEY_FILE_URL = setting("rental.keyfile.url");

        /**
         * The getters read the setting on every call, so they see a property set later; they
         * return null when it is unset.
         */
        public static String getApiUrl() {
            return setting("rental.api.url");
        }

        public static String getCapiUrl() {
            return setting("rental.capi.url");
        }
    }
}
