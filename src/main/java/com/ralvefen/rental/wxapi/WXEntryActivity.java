/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the intent to the
 * application's shared IWXAPI, which calls onReq or onResp. onResp forwards a login auth code or a
 * mini-program payment result to Flutter through MyNativeEventSender, then closes the activity.
 * The activity also finishes whenever the API is missing or handling the intent throws.
 */
package com.ralvefen.rental.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.kuaiqian.fusedpay.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ralvefen.rental.MyApplication;
import com.ralvefen.rental.MyNativeEventSender;

// 在WXEntryActivity中实现IWXAPIEventHandler接口来处理微信请求和响应。IWXAPIEventHandler
// 接口包含两个方法onReq和onResp，分别用于处理微信发来的请求和接收微信的响应。

// 微信回调 App授权
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openApi接口
    public IWXAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.err.println("onCreate: WXEntryActivity started.");

            // Any exception while fetching the API or handling the intent just closes the
            // activity, so no result reaches Flutter.
            try {
                api = MyApplication.getWXApi();
                // 检查 api 是否成功初始化
                if (api == null) {
                    System.err.println("Error: IWXAPI is null in WXEntryActivity. onCreate()");
                    finish();
                    return;
                }
                api.handleIntent(getIntent(), this);
            } catch (Exception e) {
                finish();
            }
    }

    @Override
    public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
        System.err.println("onNewIntent: Received new intent.");
            setIntent(intent);
            // 确保 api 已经被正确初始化
            if (api == null) {
                 api = MyApplication.getWXApi();
            }
            if (api != null) {
                api.handleIntent(intent, this);
            } else {
                System.err.println("Error: IWXAPI is null in WXEntryActivity. onNewIntent()");
                finish();
            }
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 发送到微信请求的响应结果将回调到onResp方法
    @Override
    public void onResp(BaseResp resp) {
        System.err.println("onResp: Received new onResp.\n");
        System.err.println("onResp: " + resp.getType() + "\n");

        // Only login responses with ERR_OK send the code to Flutter, as an object with key
        // wxLogin; a failed login is only printed, so Flutter gets no message for it.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 授权成功
                String code = authResp.code;
                // 在这里可以使用 code 去获取 access_token
                System.out.println("微信登录成功，code = " + code);
                MyNativeEventSender.sendMessageToFlutter("{\"wxLogin\":\"" + code + "\"}");
            } else {
                System.out.println("微信登录失败，错误码：" + authResp.errCode);
            }
        }

        // The mini-program check runs independently of the login branch, and the try block keeps a
        // failed cast or send from skipping finish below.
        try {
            // 发起微信小程序支付的响应处理（类型 19）
            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;

                // 对应的小程序返回码，由JSSDK可以配置。
                String result = launchMiniProResp.extMsg;
                System.out.println("收到的结果：" + result + "\n");
                // Success means extMsg contains the text success anywhere; null or any other text
                // sends the failure message with success 0.
                if (result != null && result.contains("success")) {
                    // 支付成功
                    MyNativeEventSender.sendMessageToFlutter("{\"code\": 10001 ,\"success\": 1}");
                } else {
                    // 支付失败
                    MyNativeEventSender.sendMessageToFlutter("{\"code\": 10001 ,\"msg\":\"支付失败\",\"success\": 0}");
                }

            }
        } catch (Exception e) {
            LogUtil.e("handle wechat result error", e);
        }

        // finish runs for every response type, including ones neither branch recognises.
        finish();
    }
}
