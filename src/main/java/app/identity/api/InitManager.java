/*
 * Runs the SDK init step on a pool thread. It first records a first-install time and saves a
 * domain and business timestamp from an optional JSON reply. It then either sends an init request
 * to a URL built from the saved domain or reuses the earlier result. Timing starts before these
 * steps and is handed either to the init listener or to a cache report. All persistent state is
 * kept as keys written and read through SpTool.
 */
package app.identity.api;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.JsonCallback;
import app.sdk.callback.StatusCallback;
import app.sdk.callback.convert.DeviceInfoConverter;
import alive.init.AliveInitListener;
import app.sdk.model.ReportBean;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.listener.CommonInterface;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;
import com.chuanglan.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class InitManager implements JsonCallback {
    private final static String TAG = "AliveDetectedInitModel";
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    public volatile static InitManager instance;

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(int code, JSONObject jsonObject) {
        // Replies arriving through JsonCallback run the same path without a status callback, so
        // their cache outcome becomes a report instead of a listener call.
        initAsync(code, jsonObject, null);
    }

    public void initAsync(final int code, final JSONObject jsonObject,
                          final StatusCallback callback) {
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("AliveDetectedSdkInitRequest") {
            @Override
            public void execute(KVPair<Integer, String> args) {
                /// 初始化请求耗时
                final long uptimeMillis = SystemClock.uptimeMillis();
                /// 记录安装时间
                saveInstallTime();

                /// 初始化请求耗时
                final long stepUptimeMillis = SystemClock.uptimeMillis();
                // uptimeMillis was taken before saveInstallTime and stepUptimeMillis after it, so
                // the reported costTime includes the install-time write and stepTime does not.
                // beginTime is wall-clock time for the report.
                final long beginTime = System.currentTimeMillis();

                // 解析初始化请求返回参数
                saveDomain(jsonObject);

                // 时间戳不一致或code>3时请求初始化, 否则使用缓存
                if (needInit(code)) {
                    // needInit reads the timestamp that saveDomain has just written, so that call
                    // must stay ahead of this check.
                    initModule(uptimeMillis, stepUptimeMillis, beginTime, callback);
                } else {
                    // With a callback the cache case is signalled as status 1000. Without one it
                    // is recorded as a report with code 1000 and status 1.
                    if (null != callback) {
                        callback.onStatus(1000, "cache");
                    } else {
                        sendErrorReport(1000, uptimeMillis, 1, stepUptimeMillis, beginTime, "cache");
                    }
                }
            }
        });
    }

    /**
     * 异步初始化
     */
    public void initModule(long uptimeMillis,
                           long stepUptimeMillis,
                           long beginTime,
                           StatusCallback callback) {
        Map<String, Object> deviceInfo = new DeviceInfoConverter()
                .convert(AliveDetectedApp.getAppContext());
        String initUrl = getInitUrl();
        LogTool.d(TAG, "initUrl:" + initUrl);

        // The listener receives the three timestamps and the caller's callback, which is null on
        // the JsonCallback path. The value 4 goes to moduleInit unchanged.
        AliveInitListener listener = new AliveInitListener(beginTime, stepUptimeMillis,
                uptimeMillis, callback);
        CommonInterface.moduleInit(initUrl, 4,
                deviceInfo, listener);
    }

    public final String getInitUrl() {
        Context context = AliveDetectedApp.getAppContext();
        String sdkDomain = SpTool.getString(context, "alive_detected_domain", "");

        String initUrl;
        if (StringUtils.isNotEmpty(sdkDomain)) {
            // The domain is joined to the path with no separator, so a stored value must end in a
            // slash for the path to form. An empty or missing value falls back to the fixed host
            // below.
            initUrl = "https://" + sdkDomain + "identity_auth/LivingBodyCertification/sdk/init";
        } else {
            initUrl = "https://api.example/identity_auth/LivingBodyCertification/sdk/init";
        }
        return initUrl;
    }

    public final void saveDomain(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        try {
            // A null reply or a missing "clalive" object saves nothing, and the stored values stay
            // as they were.
            JSONObject obj = jsonObject.optJSONObject("clalive");

            if (null == obj) {
                return;
            }

            // An empty domain after trimming leaves the previously saved domain in place.
            String domain = obj.optString("domainName").trim();
            long lastTimestamp = obj.optLong("lastTimestamp");//当前已配置的业务时间戳

            Context context = AliveDetectedApp.getAppContext();
            if (!TextUtils.isEmpty(domain)) {
                SpTool.putString(context, "alive_detected_domain", domain);
            }
            // Written even when the key is absent from the reply, in which case optLong stores 0.
            SpTool.putLong(context, "alive_detected_last_timestamp", lastTimestamp);
        } catch (Exception e) {
            LogTool.e(TAG, "parseJsonData() -> exception:" + e.toString());
        }
    }

    public final boolean needInit(int code) {
        Context context = AliveDetectedApp.getAppContext();

        /// 当前已配置的业务时间戳
        long storeTimeStamp = SpTool.getLong(context, "alive_detected_last_timestamp", 0);
        /// 已经初始化成功的业务时间戳
        long initSuccessTimestamp = SpTool.getLong(context, "alive_detected_init_success_timestamp", -1);
        // Worked case: if neither key was ever written, 0 differs from the default -1 and init
        // runs. Once both hold the same value, codes up to 3 reuse the cache and 4 or more force a
        // request.
        return (code > 3 || storeTimeStamp != initSuccessTimestamp);
    }

    public final void saveInstallTime() {
        Context context = AliveDetectedApp.getAppContext();
        // The default 1 marks an unset key, so the install time is written only while the key
        // still reads as 1.
        long installTimestamp = SpTool.getLong(context, "alive_detected_sdk_install_time", 1);

        if (installTimestamp == 1) {
            SpTool.putLong(context, "alive_detected_sdk_install_time", System.currentTimeMillis());
        }
    }

    public final void sendErrorReport(int code,
                                      long uptimeMillis,
                                      int status,
                                      long stepUptimeMillis,
                                      final long beginTime,
                                      final String result) {
        ReportBean report = new ReportBean();
        report.setCode(code);
        report.setStatus(status);
        // processName and method are both 1, the equal pair FullReportManager checks after
        // conversion when deciding whether to upload stored rows.
        report.setProcessName(1);
        report.setMethod(1);
        report.setResult(result);
        report.setSkipType("0");
        report.setSkipUrl("");
        report.setBeginTime(beginTime);
        // Both durations run up to this call, so they include the time spent in saveDomain and
        // needInit.
        report.setCostTime(SystemClock.uptimeMillis() - uptimeMillis);
        report.setStepTime(SystemClock.uptimeMillis() - stepUptimeMillis);

        FullReportManager.getInstance().sendFullReport(report);
    }
}
