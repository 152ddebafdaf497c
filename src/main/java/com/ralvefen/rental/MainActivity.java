/*
 * Bridges Flutter and the SDK. configureFlutterEngine wires three things: the event channel, an
 * SDK listener that forwards each result as JSON, and a method handler that starts a flow. The
 * lifecycle overrides then pass activity results, configuration changes and destruction on to
 * USDK. Method calls are answered at once, and their outcomes arrive later as events.
 */
package com.ralvefen.rental;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.USDK;
import com.selsalio.sdk.listener.IUSDKListener;
import com.selsalio.sdk.model.Response;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import sdk.module.ModuleDispatcher;

/**
 * The Flutter screen. The Dart side listens on EVENT_CHANNEL for the SDK's and WeChat's answers, and
 * calls "start" on METHOD_CHANNEL with a goodsId and an optional dialogStyle JSON, or "safeguard"
 * with an orderId, a count of shots and the floating icon's initDistance.
 */
public class MainActivity extends FlutterActivity {
    public static final String EVENT_CHANNEL = "com.ralvefen.rental/events";
    public static final String METHOD_CHANNEL = "com.ralvefen.rental/sdk";

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The event channel is set up before the SDK listener is registered, so forwarded results
        // have a channel to go out on.
        MyNativeEventSender.setup(new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), EVENT_CHANNEL));
        USDK.getInstance().setListener(new IUSDKListener() {
            @Override
            public void onResult(Response response) {
                // fastjson serialises the whole Response, so Dart receives its code, message and
                // data as one JSON string.
                MyNativeEventSender.sendMessageToFlutter(JSON.toJSONString(response));
            }

            @Override
            public void onInitResult(Response response) {
            }

            @Override
            public void onDestoryResult(Response response) {
            }
        });
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL).setMethodCallHandler((call, result) -> {
            if ("start".equals(call.method)) {
                Map<String, Object> params = new HashMap<>();
                params.put(USDK.GOODS_ID, call.argument("goodsId"));
                params.put("dialogStyle", call.argument("dialogStyle"));
                // The module name is ModuleDispatcher's simple name, the only key USDK's module
                // map holds; any other name throws.
                USDK.getInstance().start(this, ModuleDispatcher.class.getSimpleName(), params);
                // success(null) only acknowledges the call; the flow's result comes later through
                // the event channel.
                result.success(null);
            } else if ("safeguard".equals(call.method)) {
                // A missing count becomes 0 rather than failing on unboxing.
                Integer count = call.argument("count");
                USDK.getInstance().startSafeguard(this, call.argument("orderId"), count == null ? 0 : count, call.argument("initDistance"));
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen-capture consent asked for by "safeguard" comes back here with USDK's request
        // code, so it must be forwarded.
        USDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        USDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the activity itself, releasing its module and VpnManager.
        USDK.getInstance().destory();
        super.onDestroy();
    }
}
