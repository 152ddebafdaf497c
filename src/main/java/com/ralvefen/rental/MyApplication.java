/*
 * Initialises the SDK at process start and keeps one WeChat API object, registered under the app
 * id from the manifest, for the rest of the app.
 */
package com.ralvefen.rental;

import android.app.Application;

import com.selsalio.sdk.USDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.MetaDataUtil;

public class MyApplication extends Application {
    private static IWXAPI wxApi;

    /**
     * Returns null until onCreate has run.
     */
    public static IWXAPI getWXApi() {
        return wxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        USDK.getInstance().init(this);
        // the WeChat app id is the manifest setting "wechat.app.id"
        String appId = MetaDataUtil.getMetaDataString("wechat.app.id");
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }
}
