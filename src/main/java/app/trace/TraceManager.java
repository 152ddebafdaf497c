package app.trace;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalio.sdk.PluginConstants;

import java.io.BufferedReader;
import java.io.FileReader;

import app.util.AppContext;

/** Collects the device data of the env report, and holds the trace config. */
public class TraceManager {
    private static final TraceManager INSTANCE = new TraceManager();
    private final Config config = new Config();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** JSON with "CpuInfo" (EnvCheckBean.CpuInfoBean) and "AppsInfo" (EnvCheckBean.AppsInfoBean list). */
    public String getDeviceInfo() {
        JSONObject cpu = new JSONObject();
        cpu.put("cpuAbi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        cpu.put("cpuHardware", Build.HARDWARE);
        cpu.put("cpuCores", Runtime.getRuntime().availableProcessors());
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("BogoMIPS")) {
                    cpu.put("bogoMIPs", value);
                } else if (key.equals("CPU part")) {
                    cpu.put("cpuPart", value);
                } else if (key.equals("CPU implementer")) {
                    cpu.put("cpuImplementer", value);
                } else if (key.equals("CPU architecture")) {
                    cpu.put("cpuArchitecture", value);
                } else if (key.equals("CPU variant")) {
                    cpu.put("cpuVariant", value);
                } else if (key.equals("Features") || key.equals("flags")) {
                    cpu.put("features", value);
                } else if (key.equals("model name")) {
                    cpu.put("cpuName", value);
                }
            }
        } catch (Exception ignored) {
            // no /proc/cpuinfo: the Build values stand alone
        }
        JSONArray apps = new JSONArray();
        for (PackageInfo info : AppContext.getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                JSONObject app = new JSONObject();
                app.put("packageName", info.packageName);
                app.put("firstInstallTime", info.firstInstallTime);
                app.put("lastUpdateTime", info.lastUpdateTime);
                apps.add(app);
            }
        }
        JSONObject info = new JSONObject();
        info.put("CpuInfo", cpu.toJSONString());
        info.put("AppsInfo", apps.toJSONString());
        return info.toJSONString();
    }

    public static class Config {
        public boolean isDebug() {
            return PluginConstants.isDebug();
        }
    }
}
