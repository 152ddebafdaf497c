/*
 * Turns one ReportBean into a ReportData by copying the bean's event fields and adding app, device
 * and network details read at conversion time. The Context comes from AliveDetectedApp rather than
 * from the caller, so only the bean is passed in.
 */
package app.sdk.callback.convert;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.Converter;
import app.sdk.model.ReportBean;
import app.sdk.model.ReportData;

import android.content.Context;

import com.chuanglan.sdk.tools.SpTool;
import com.chuanglan.sdk.utils.AppInfoUtils;
import com.chuanglan.sdk.utils.CommonUtils;

public class ReportConverter implements Converter<ReportBean, ReportData> {

    @Override
    public ReportData convert(ReportBean bean) {
        ReportData reportData = new ReportData();
        reportData.sdkVersion = "2.0.0.1";
        Context context = AliveDetectedApp.getAppContext();
        // Numeric readings such as the app code and the two signal strengths are stored as text
        // through String.valueOf.
        reportData.appVersion = String.valueOf(AppInfoUtils.getAppCode(context));
        reportData.ip = CommonUtils.getIP(context);
        reportData.network = CommonUtils.getNetWork();
        reportData.dbm = String.valueOf(CommonUtils.getMobileDbm());
        reportData.wifiDbm = String.valueOf(CommonUtils.getWifiDbm());
        reportData.wifiList = CommonUtils.getWifiList(context);
        reportData.processName = bean.getProcessName();
        reportData.method = bean.getMethod();
        reportData.beginTime = bean.getBeginTime();
        reportData.costTime = bean.getCostTime();
        reportData.stepTime = bean.getStepTime();
        reportData.status = bean.getStatus();
        // The bean's code and result land in resCode and resDesc.
        reportData.resCode = bean.getCode();
        reportData.resDesc = bean.getResult();
        reportData.skipType = bean.getSkipType();
        reportData.skipUrl = bean.getSkipUrl();
        reportData.deviceId = CommonUtils.getDid(context);
        reportData.oaid = CommonUtils.getOaid(context);
        // The install time is read from stored preferences under a fixed key, with 1L passed as
        // the default.
        reportData.installTime = SpTool.getLong(context, "alive_detected_sdk_install_time", 1L);
        return reportData;
    }
}
