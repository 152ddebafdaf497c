/*
 * Sends photos of an identity card, one side or both, to a remote OCR service and passes the reply
 * to the listener held by UserConfigManager. Each upload entry stores the caller's callback there,
 * checks the network, then calls requestSingleSide or requestDoubleSide. Those methods gzip,
 * AES-encrypt and Base64-encode the image bytes and post them asynchronously. A successful reply
 * goes to dispatchVerifyResult or dispatchDetectResult, which decrypt the name and ID number in
 * place before forwarding the whole JSON. Transport failures and parse errors go to handleError
 * instead. Results reach the callback only through the shared UserConfigManager, so setListener
 * has to run before a request is sent.
 */
package app.identity.api;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.ResultCallback;
import app.sdk.callback.UploadCallback;
import alive.config.UserConfigManager;
import app.identity.liveness.ResultCodeUtils;
import app.identity.util.InfoEncryptor;
import alive.detect.core.util.KeyGenerator;
import app.identity.util.NetworkChecks;
import alive.detect.core.util.RequestParams;

import android.util.Base64;

import com.chuanglan.alivedetected.constants.ErrorCode;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.DataProcessUtils;
import com.chuanglan.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class IdCardDetectApi implements UploadCallback {

    /**
     * Lazily created shared instance. It is volatile so that the double-checked lock in
     * getInstance hands other threads a fully built object.
     */
    public static volatile IdCardDetectApi instance;

    /**
     * Double-checked locking. The unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static IdCardDetectApi getInstance() {
        if (instance == null) {
            synchronized (IdCardDetectApi.class) {
                if (instance == null) {
                    instance = new IdCardDetectApi();
                }
            }
        }
        return instance;
    }

    /**
     * Handles the two-sided reply. Only on code 000000 (see isSuccessCode) with a data field is
     * data.front reparsed, and its name and id_card_no possibly decrypted. Every other reply is
     * forwarded unchanged.
     */
    public final void dispatchDetectResult(final String json) {
        LogTool.d("IdCardDetectedApiModel", "json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("code");
            if (ResultCodeUtils.isSuccessCode(code)) {
                if (jsonObject.has("data")) {
                    // getString accepts data either as a JSON string or as a nested object in text
                    // form. The puts after the check write it back as an object, so the listener
                    // always receives data as a nested object.
                    String data = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    String front = dataObject.optString("front");
                    JSONObject frontObject = new JSONObject(front);
                    String msg = frontObject.optString("message");
                    // Decryption runs only when there is no message or the message is 不完整. Any
                    // other message leaves name and id_card_no encrypted as they came.
                    if (StringUtils.isEmpty(msg) || "不完整".equals(msg)) {
                        String name = frontObject.optString("name");
                        String idNum = frontObject.optString("id_card_no");
                        String decryptedName = InfoEncryptor.decryptInfo(name);
                        String decryptedIdNum = InfoEncryptor.decryptInfo(idNum);
                        frontObject.put("name", decryptedName);
                        frontObject.put("id_card_no", decryptedIdNum);
                    }
                    // front and data are written back even when nothing was decrypted, which turns
                    // string values into objects.
                    dataObject.put("front", frontObject);
                    jsonObject.put("data", dataObject);
                }
            }
            UserConfigManager.getInstance().onResult(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            UserConfigManager.getInstance().handleError(999999, e.toString());
        }
    }

    /**
     * Handles the one-sided reply. The fields sit directly in data, and the message key is msg
     * rather than message. Only a reply for the front side has name and id_card_no decrypted. A
     * success reply without data throws from getString and ends in handleError with 999999.
     */
    public final void dispatchVerifyResult(final String json, final String type) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("code");
            if (ResultCodeUtils.isSuccessCode(code)) {
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String msg = dataObject.optString("msg");
                if ((StringUtils.isEmpty(msg) || "不完整".equals(msg)) && "front".equals(type)) {
                    String name = dataObject.optString("name");
                    String idNum = dataObject.optString("id_card_no");
                    String decryptedName = InfoEncryptor.decryptInfo(name);
                    String decryptedIdNum = InfoEncryptor.decryptInfo(idNum);
                    dataObject.put("name", decryptedName);
                    dataObject.put("id_card_no", decryptedIdNum);
                    jsonObject.put("data", dataObject);
                }
            }
            UserConfigManager.getInstance().onResult(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            UserConfigManager.getInstance().handleError(999999, e.toString());
        }
    }

    /**
     * type is sent as the request's side parameter and later decides, in dispatchVerifyResult,
     * whether decryption applies.
     */
    @Override
    public void upload(String authToken, String type, byte[] imageData, ResultCallback callback) {
        // The callback is stored before the network check. When the network is unavailable, no
        // request is sent and the callback gets NETWORK_EXCEPTION.
        UserConfigManager.getInstance().setListener(callback);
        if (NetworkChecks.isNetworkAvailable()) {
            requestSingleSide(authToken, imageData, type);
        } else {
            UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
        }
    }

    /**
     * The generated key is split: its first 16 characters are the AES key and the rest the IV, so
     * a key shorter than 16 characters makes substring throw. The image is gzipped before
     * encryption, because encrypted bytes no longer compress. The same key string is also handed
     * to buildHeaders.
     */
    public final void requestSingleSide(String authToken, byte[] image, final String type) {
        final String key = KeyGenerator.generateKey();
        String secretKey = key.substring(0, 16);
        String secretIV = key.substring(16);
        byte[] newImage = DataProcessUtils.compressForGzip(image);
        byte[] encryptImage = DataProcessUtils.aesEncrypt(newImage, secretKey, secretIV);
        String base64Str = Base64.encodeToString(encryptImage, Base64.DEFAULT);
        Map<String, Object> params = RequestParams.newParams(6);
        params.put("platform_type", 2);
        params.put("app_key", AliveDetectedApp.getAppId());
        params.put("auth_token", authToken);
        params.put("image_type", "BASE64");
        params.put("image", base64Str);
        params.put("side", type);
        NetConfig config = new NetConfig();
        // The request is asynchronous, with 30000 ms connect and read timeouts. upload therefore
        // returns at once, and the result arrives later through the listener.
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30000);
        config.setReadTimeout(30000);
        NetClient client = new NetClient("https://sdk.idauth.example/identity_auth/ocr/new/idCard/v3");
        Map<String, String> headers = RequestParams.buildHeaders(key);
        client.post(params, headers, config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d("IdCardDetectedApiModel", "json:" + json);
                // The side is passed on so the one-sided handler knows whether the reply holds
                // front-side fields.
                dispatchVerifyResult(json, type);
            }

            @Override
            public void onFailure(int code, final String msg) {
                LogTool.e("IdCardDetectedApiModel", "onFailure():call=" + msg);
                // Any failure is reported as NETWORK_EXCEPTION whatever its code. The two-sided
                // request reports REQUEST_TIMEOUT in the same case.
                UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
            }
        });
    }

    /**
     * Prepares the key like the one-sided request. Both images share one key and IV, and the reply
     * goes to dispatchDetectResult.
     */
    public final void requestDoubleSide(String authToken, byte[] frontImage, byte[] backImage) {
        final String key = KeyGenerator.generateKey();
        String secretKey = key.substring(0, 16);
        String secretIV = key.substring(16);
        byte[] frontData = DataProcessUtils.compressForGzip(frontImage);
        byte[] backData = DataProcessUtils.compressForGzip(backImage);
        frontData = DataProcessUtils.aesEncrypt(frontData, secretKey, secretIV);
        backData = DataProcessUtils.aesEncrypt(backData, secretKey, secretIV);
        String front = Base64.encodeToString(frontData, Base64.DEFAULT);
        String back = Base64.encodeToString(backData, Base64.DEFAULT);
        Map<String, Object> params = RequestParams.newParams(6);
        params.put("platform_type", 2);
        params.put("app_key", AliveDetectedApp.getAppId());
        params.put("auth_token", authToken);
        params.put("image_type", "BASE64");
        params.put("front_image", front);
        params.put("back_image", back);
        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30000);
        config.setReadTimeout(30000);
        NetClient client = new NetClient("https://sdk.idauth.example/identity_auth/ocr/new/idCard/doubleSide/v3");
        Map<String, String> headers = RequestParams.buildHeaders(key);
        client.post(params, headers, config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                dispatchDetectResult(json);
            }

            @Override
            public void onFailure(int code, final String msg) {
                LogTool.e("IdCardDetectedApiModel", "onFailure():call=" + msg);
                UserConfigManager.getInstance().handleError(ErrorCode.REQUEST_TIMEOUT.getCode(), ErrorCode.REQUEST_TIMEOUT.getMessage());
            }
        });
    }

    /**
     * Two-sided entry, with the same order as the one-sided upload: store the callback, check the
     * network, then send the request.
     */
    @Override
    public void upload(String authToken, byte[] frontImage, byte[] backImage, ResultCallback callback) {
        UserConfigManager.getInstance().setListener(callback);
        if (NetworkChecks.isNetworkAvailable()) {
            requestDoubleSide(authToken, frontImage, backImage);
        } else {
            UserConfigManager.getInstance().handleError(ErrorCode.NETWORK_EXCEPTION.getCode(), ErrorCode.NETWORK_EXCEPTION.getMessage());
        }
    }
}
