/*
 * Reads device build details. Hidden system properties come through reflection on the platform's
 * SystemProperties class, the OS brand comes through reflection on a vendor class, and the build
 * display string comes from the public Build class. Lookup failures never propagate; they fall
 * back to a default or to false.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtil {

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored. A null or empty value
            // falls through to defaultValue.
            String value = (String)method.invoke(clazz, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return defaultValue;
    }
    // 获取系统平台版本
    public static String getPlatformVersion(){
        return getSystemProperty("hw_sc.build.platform.version", "");
    }
    // 是否运行HarmonyOS
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // Any reflection failure, including the class being absent, ends in the catch and
            // returns false.
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }
    // 返回build号
    public static String getDisplayVersion(){
        return Build.DISPLAY;
    }
}
