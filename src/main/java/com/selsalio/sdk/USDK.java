package com.selsalio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.listener.IModule;
import com.selsalio.sdk.listener.IUSDK;
import com.selsalio.sdk.listener.IUSDKListener;
import com.selsalio.sdk.model.Response;
import com.selsalio.vpn.VpnManager;

import java.util.Collections;
import java.util.Map;

import app.util.AppContext;
import sdk.module.ModuleDispatcher;

/**
 * The SDK's entry for the host: init once from the Application, then start a module by its simple
 * name with the goods id in params ("goodsId"); every result reaches the listener as a Response.
 */
public class USDK implements IUSDK {
    public static final String GOODS_ID = "goodsId";
    private static final USDK INSTANCE = new USDK();
    private static final Map<String, Class<? extends IModule>> MODULES =
            Collections.singletonMap(ModuleDispatcher.class.getSimpleName(), ModuleDispatcher.class);

    private IUSDKListener listener;
    private IModule module;

    public static USDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Application application) {
        AppContext.init(application);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<?> configureClass = Activity.class;
        try {
            configureClass = Class.forName(launch.getComponent().getClassName());
        } catch (Exception ignored) {
            // no launcher activity: the VPN notification opens nothing of ours
        }
        VpnManager.getInstance().init(application, configureClass);
        if (listener != null) {
            listener.onInitResult(response(Constants.HttpStatus.HTTP_STATUS_OK.getCode(), Constants.HttpStatus.HTTP_STATUS_OK.getMessage(), null));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        VpnManager.getInstance().onConfigurationChanged();
    }

    @Override
    public void setListener(IUSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Activity activity, String moduleName, Map<String, Object> params) {
        Class<? extends IModule> type = MODULES.get(moduleName);
        if (type == null) {
            throw new RuntimeException("not exists one of types");
        }
        if (module != null) {
            module.release();
        }
        try {
            module = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        module.init(activity, (String) params.get(GOODS_ID), params, (code, message, data) -> {
            if (listener != null) {
                listener.onResult(response(code, message, data));
            }
        });
        module.invoke();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        VpnManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destory() {
        if (module != null) {
            module.release();
            module = null;
        }
        VpnManager.getInstance().destroy();
        if (listener != null) {
            listener.onDestoryResult(response(Constants.HttpStatus.HTTP_STATUS_OK.getCode(), Constants.HttpStatus.HTTP_STATUS_OK.getMessage(), null));
        }
    }

    private static Response response(String code, String message, Object data) {
        Response response = new Response();
        response.setCode(code);
        response.setMessage(message);
        response.setData(data);
        return response;
    }
}
