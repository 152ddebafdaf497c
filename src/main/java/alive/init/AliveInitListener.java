/*
 * Handles the outcome of the liveness init request. It parses the response, stores business_id and
 * a timestamp in shared preferences, tells the StatusCallback, and sends a full report with
 * timings. Success requires a code accepted by ResultCodeUtils.isSuccessCode plus a data object,
 * and is reported as 1000. An unaccepted reply is reported as 1001, unparsable JSON as 1014, and a
 * transport failure keeps its own code. Every path calls notifyCallback and then reportInitLog.
 */
package alive.init;

import alive.detect.app.AliveDetectedApp;
import app.identity.api.FullReportManager;
import app.sdk.callback.StatusCallback;
import app.identity.liveness.ResultCodeUtils;
import app.sdk.model.ReportBean;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.chuanglan.sdk.listener.BaseInitListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体sdk Api初始化回调参数
 */
public class AliveInitListener implements BaseInitListener {

    /**
     * beginTime is reported as given. startMillis and stepStartMillis are subtracted from
     * SystemClock.uptimeMillis, so they must come from the same clock: startMillis 5000 and a
     * report at uptime 5800 give costTime 800.
     */
    public final long beginTime;
    public final long stepStartMillis;
    public final long startMillis;
    public final StatusCallback callback;

    public AliveInitListener(long beginTime, long stepStartMillis, long startMillis, StatusCallback callback) {
        this.beginTime = beginTime;
        this.stepStartMillis = stepStartMillis;
        this.startMillis = startMillis;
        this.callback = callback;
    }

    //保存活体初始化成功时间
    public final void saveInitSuccessTime(){
        Context appContext = AliveDetectedApp.getAppContext();
        // Copies the stored last timestamp rather than the current time; it writes 0 when none was
        // stored.
        long lastTimestamp = SpTool.getLong(appContext, "alive_detected_last_timestamp", 0L);
        SpTool.putLong(appContext, "alive_detected_init_success_timestamp",lastTimestamp);
    }

    @Override
    public void onFailure(int code, String response) {
        LogTool.e("AliveDetectedInit", "InitListener code=" + code, "response=" + response);
        notifyCallback(false, code, response);
        // Status 0 marks failure in the report; only the success branch sends 1.
        reportInitLog(response,code,0);
    }

    @Override
    public void onSuccess(String response) {
        LogTool.d("AliveDetectedInit", "InitListener result=" + response);

        try {
            // A non-JSON response throws here and ends in the 1014 branch.
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A missing code gives an empty string from optString, so isSuccessCode decides. A
            // missing or non-object data fails this check even when the code is a success.
            if (ResultCodeUtils.isSuccessCode(code) && dataObject != null) {
                String businessId = dataObject.optString("business_id");
                LogTool.d("AliveDetectedInit", "businessId:" + businessId);
                // An empty business_id leaves any previously stored value in place.
                if (!TextUtils.isEmpty(businessId)) {
                    SpTool.putString(AliveDetectedApp.getAppContext(), "alive_detected_business_id", businessId);
                }
                saveInitSuccessTime();
                notifyCallback(true, 1000, response);
                reportInitLog(response,1000,1);
            } else {
                notifyCallback(false, 1001, response);
                reportInitLog(response,1001,0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogTool.e("AliveDetectedInit", "requestInit e=" + e.toString());
            // getMessage may be null, so the callback and the report can receive a null message.
            notifyCallback(false, 1014, e.getMessage());
            reportInitLog(e.getMessage(),1014,0);
        }
    }

    //上报初始化日志
    public final void reportInitLog(String result,int code,int status) {
        ReportBean bean = new ReportBean();
        bean.setCode(code);
        bean.setStatus(status);
        bean.setProcessName(1);
        bean.setMethod(1);
        bean.setResult(result);
        bean.setSkipType("0");
        bean.setSkipUrl("");
        bean.setBeginTime(beginTime);
        // uptimeMillis is read at report time for both durations, so they include the time spent
        // parsing and saving preferences.
        bean.setCostTime(SystemClock.uptimeMillis() - startMillis);
        bean.setStepTime(SystemClock.uptimeMillis() - stepStartMillis);
        FullReportManager.getInstance().sendFullReport(bean);
    }

    public final void notifyCallback(boolean isSuccess, int code, String message) {
        // A null callback only skips notification; reportInitLog is still called by every caller.
        if (callback == null) {
            return;
        }

        // Success goes to onStatus and failure to onResult, so a listener has to implement both to
        // see every outcome.
        if (isSuccess) {
            callback.onStatus(code, message);
        } else {
            callback.onResult(code, message);
        }
    }

}
