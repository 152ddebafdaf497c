// Stand-in for com.chuanglan.sdk.listener.CommonInterface (the liveness vendor's base library, not served): posts a module's
// init request and its event log, on the caller's thread.
package com.chuanglan.sdk.listener;

import android.content.Context;

import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommonInterface {
    /** The vendor's log server; NetClient maps its host to the local stand-in. */
    public static final String REPORT_URL = "https://api.example/sdk/log/report";

    public static void moduleInit(String url, int timeoutSeconds, Map<String, Object> params, final BaseInitListener listener) {
        NetConfig config = new NetConfig();
        config.setConnectTimeout(timeoutSeconds * 1000);
        config.setReadTimeout(timeoutSeconds * 1000);
        new NetClient(url).post(params, jsonHeaders(), config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    public static void report(Context context, String sdkVersion, String sdkName, String jsonArray, final ReportListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("sdk_version", sdkVersion);
        body.put("sdk_name", sdkName);
        body.put("package_name", context.getPackageName());
        try {
            body.put("logs", new JSONArray(jsonArray));
        } catch (Exception e) {
            listener.onFailure();
            return;
        }
        new NetClient(REPORT_URL).post(body, jsonHeaders(), new NetConfig(), new NetListener() {
            @Override
            public void onSuccess(String json) {
                String code;
                try {
                    code = new JSONObject(json).optString("code");
                } catch (JSONException e) {
                    code = "";
                }
                if ("000000".equals(code)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure();
            }
        });
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
