/*
 * Checks a person's name and identity number against a remote service. upload stores the callback
 * in UserConfigManager and calls postIdCardVerify. That method rejects an empty name or an invalid
 * number locally through notifyVerifyFailed. Otherwise it posts the encrypted name and number as
 * JSON, together with the app's package name and signature. The server reply is forwarded
 * unchanged to onResult, and a transport failure becomes NETWORK_EXCEPTION through handleError.
 */
package app.identity.api;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.ResultCallback;
import app.sdk.callback.StringUploadCallback;
import alive.config.UserConfigManager;
import app.sdk.model.JsonUtils;
import app.identity.util.IdCardValidator;
import app.identity.util.InfoEncryptor;
import alive.detect.core.util.RequestParams;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class IdCardVerifyApi implements StringUploadCallback {

    public static volatile IdCardVerifyApi instance;

    /**
     * Same double-checked locking as the other API singletons, backed by the volatile instance
     * field.
     */
    public static IdCardVerifyApi getInstance() {
        if (instance == null) {
            synchronized (IdCardVerifyApi.class) {
                if (instance == null) {
                    instance = new IdCardVerifyApi();
                }
            }
        }
        return instance;
    }

    /**
     * Builds {"verify": false, "reason": reason} and delivers it through onResultAndClear with
     * false, rather than through handleError with an error code.
     */
    public final void notifyVerifyFailed(String reason) {
        Map<String, Object> params = RequestParams.newParams(2);
        params.put("verify", false);
        params.put("reason", reason);
        String json = JsonUtils.toJson(params);
        UserConfigManager.getInstance().onResultAndClear(json, false);
    }

    public final void postIdCardVerify(String authToken, String name, String idNum) {
        if (TextUtils.isEmpty(name)) {
            notifyVerifyFailed("姓名不能为空！");
            return;
        } else {
            // The name is recorded with JsonUtils.putParam only once it passes the empty check,
            // and before the number is validated.
            JsonUtils.putParam("name", name);
        }
        // A number that IdCardValidator rejects is never sent.
        if (!IdCardValidator.isValid(idNum)) {
            notifyVerifyFailed("请输入正确的身份证号码！");
            return;
        }
        String appId = AliveDetectedApp.getAppId();
        Context context = AliveDetectedApp.getAppContext();
        String packageName = AppInfoUtils.getPackageName(context);
        String packageSign = AppInfoUtils.getPackageSign(context);
        // Name and number are encrypted with InfoEncryptor, the same class whose decryptInfo
        // IdCardDetectApi uses on values returned by the server.
        String encryptedName = InfoEncryptor.encryptInfo(name);
        String encryptedIdNum = InfoEncryptor.encryptInfo(idNum);
        Map<String, Object> param = RequestParams.newParams(7);
        param.put("platform_type", 2);
        param.put("package_name", packageName);
        param.put("package_sign", packageSign);
        param.put("app_key", appId);
        param.put("name", encryptedName);
        param.put("id_num", encryptedIdNum);
        param.put("auth_token", authToken);
        // Unlike the photo requests, the headers hold only the JSON content type, and no generated
        // key goes with them.
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Content-Type", "application/json");

        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30000);
        config.setReadTimeout(30000);

        NetClient client = new NetClient("https://sdk.idauth.example/identity_auth/idCardAuth/v3");
        client.post(param, headers, config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d("IdCardVerifyApiModel", "json:" + json);
                // The reply is passed on as received, without checking its code.
                UserConfigManager.getInstance().onResult(json);
            }

            @Override
            public void onFailure(int code, final String msg) {
                LogTool.e("IdCardVerifyApiModel", "onFailure():call=" + msg);
                UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
            }
        });
    }

    @Override
    public void upload(String authToken, String name, String idNum, ResultCallback callback) {
        // There is no network check here, unlike the photo uploads. An offline attempt is left to
        // the request's onFailure.
        UserConfigManager.getInstance().setListener(callback);
        postIdCardVerify(authToken, name, idNum);
    }
}
