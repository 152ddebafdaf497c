/*
 * Receives payment results from the fused pay SDK. onCreate and onNewIntent both hand the current
 * intent to the SDK, which calls onResponse. onResponse reports the outcome to Flutter through
 * MyNativeEventSender and closes the activity.
 */
package com.ralvefen.rental.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.kuaiqian.fusedpay.entity.FusedPayResult;
import com.kuaiqian.fusedpay.sdk.FusedPayApiFactory;
import com.kuaiqian.fusedpay.sdk.IFusedPayEventHandler;
import com.ralvefen.rental.MyNativeEventSender;

// 支付结果回调
public class PayResultActivity extends Activity implements IFusedPayEventHandler {

    // 在onCreate中调用IFusedPayAPI.handleIntent
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FusedPayApiFactory.createPayApi(this).handleIntent(getIntent(), this);
    }

    // 在onNewIntent中调用IFusedPayAPI.handleIntent
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent first makes getIntent on the next line return it instead of the
        // launching intent.
        setIntent(intent);
        FusedPayApiFactory.createPayApi(this).handleIntent(getIntent(), this);
    }

    // 交易结果返回，将结果发送给 Flutter
    @Override
    public void onResponse(FusedPayResult result) {
        System.err.println("支付结果：" + result);
        String resultStatus = null;
        String resultMessage = null;
        if (result != null) {
            resultStatus = result.getResultStatus();
            resultMessage = result.getResultMessage();
        }
        // Status 100, 0 or 00 counts as success; a null result leaves the status null and so sends
        // the failure message.
        if ("100".equals(resultStatus) || "0".equals(resultStatus) || "00".equals(resultStatus)) {
            // Both branches send code 10001 and differ only in the success flag.
            MyNativeEventSender.sendMessageToFlutter("{\"code\": 10001 ,\"msg\":" + JSON.toJSONString(resultMessage) + ",\"success\": 1}");
        } else {
            MyNativeEventSender.sendMessageToFlutter("{\"code\": 10001 ,\"msg\":" + JSON.toJSONString(resultMessage) + ",\"success\": 0}");
        }
        finish();
    }
}
