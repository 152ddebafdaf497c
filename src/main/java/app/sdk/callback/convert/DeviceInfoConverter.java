/*
 * Gathers identifying request fields into a new map on every call. The app ID comes from
 * AliveDetectedApp, the host package's name and signature come from the given Context, and the SDK
 * name, version and client values are fixed. Whatever KeyGenerator returns goes under randoms.
 * Seven entries are put into the map.
 */
package app.sdk.callback.convert;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.Converter;
import alive.detect.core.util.KeyGenerator;
import alive.detect.core.util.RequestParams;

import android.content.Context;

import com.chuanglan.sdk.utils.AppInfoUtils;

import java.util.Map;

public class DeviceInfoConverter implements Converter<Context, Map<String, Object>> {
    @Override
    public Map<String, Object> convert(Context context) {
        String appId = AliveDetectedApp.getAppId();
        String packageName = AppInfoUtils.getPackageName(context);
        String packageSign = AppInfoUtils.getPackageSign(context);

        Map<String, Object> deviceInfo = RequestParams.newParams(8);
        deviceInfo.put("app_id", appId);
        deviceInfo.put("version", "2.0.0.1");
        deviceInfo.put("client", 2);
        deviceInfo.put("package_name", packageName);
        deviceInfo.put("package_signature", packageSign);
        deviceInfo.put("sdk_name", "alive_detected");
        deviceInfo.put("randoms", KeyGenerator.generateKey());

        return deviceInfo;
    }
}
