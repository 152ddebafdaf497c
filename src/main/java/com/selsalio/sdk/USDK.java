/*
 * A process-wide singleton that connects the host to the SDK's parts. init stores the application
 * context and sets up VpnManager. start builds a new module from the module map and routes its
 * callbacks to the listener as Responses. The host must forward onActivityResult, which drives the
 * screen-capture consent of startSafeguard and is also passed on to the module and VpnManager. Any
 * result produced while the listener is null is dropped.
 */
package com.selsalio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.listener.IModule;
import com.selsalio.sdk.listener.IUSDK;
import com.selsalio.sdk.listener.IUSDKListener;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.Response;
import com.selsalio.sdk.module.screensafeguard.SafeguardService;
import com.selsalio.vpn.VpnManager;

import java.util.Collections;
import java.util.Map;

import app.util.AppContext;
import sdk.module.ModuleDispatcher;

/**
 * The SDK's entry for the host: init once from the Application, then start a module by its simple
 * name with the goods id in params ("goodsId"); every result reaches the listener as a Response.
 * startSafeguard runs an order's screenshot safeguard (SafeguardService); it ends in a Response
 * whose message is "alert" or "finish".
 */
public class USDK implements IUSDK {
    public static final String GOODS_ID = "goodsId";
    public static final int SAFEGUARD_REQUEST_CODE = 4444;
    private static final USDK INSTANCE = new USDK();
    /**
     * The only registered module; Collections.singletonMap cannot be changed at run time.
     */
    private static final Map<String, Class<? extends IModule>> MODULES =
            Collections.singletonMap(ModuleDispatcher.class.getSimpleName(), ModuleDispatcher.class);

    private IUSDKListener listener;
    /**
     * The current module: start releases it before replacing it, and destory releases and clears
     * it.
     */
    private IModule module;
    /**
     * Set by startSafeguard and completed by bindSafeguard, so the consent answer must follow a
     * startSafeguard call.
     */
    private Intent safeguardIntent;
    private ServiceConnection safeguardConnection;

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
        // Only a listener already set when init runs hears onInitResult.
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
            // An unknown name throws before the previous module is touched.
            throw new RuntimeException("not exists one of types");
        }
        if (module != null) {
            // The previous module is released before a new one is made, so only one module is live
            // at a time.
            module.release();
        }
        try {
            // newInstance needs a public no-argument constructor on the module class.
            module = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The goods id is passed separately and also stays inside params. Every module callback is
        // wrapped into a Response for the listener.
        module.init(activity, (String) params.get(GOODS_ID), params, (code, message, data) -> {
            if (listener != null) {
                listener.onResult(response(code, message, data));
            }
        });
        module.invoke();
    }

    /** Asks for the screen-capture consent; onActivityResult then binds SafeguardService. */
    public void startSafeguard(Activity activity, String orderId, int count, String initDistance) {
        LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        // The order id travels in the login-password field of LoginParams.
        params.setLoginPassword(orderId);
        // The intent is kept in a field because the service can only be bound once the consent
        // comes back through onActivityResult.
        safeguardIntent = new Intent(activity, SafeguardService.class).putExtra("CAPTURE_PARAMS", params)
                .putExtra("CAPTURE_COUNT", count).putExtra("CAPTURE_INIT_DISTANCE", initDistance);
        MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
        // SAFEGUARD_REQUEST_CODE tags the consent screen so onActivityResult can tell its answer
        // apart.
        activity.startActivityForResult(manager.createScreenCaptureIntent(), SAFEGUARD_REQUEST_CODE);
    }

    private void bindSafeguard(int resultCode, Intent data) {
        Context context = AppContext.getContext();
        // Service callbacks are posted to the main thread, so unbinding and the listener always
        // run there.
        Handler main = new Handler(Looper.getMainLooper());
        SafeguardService.Callback callback = new SafeguardService.Callback() {
            @Override
            public void onFinish() {
                main.post(() -> endSafeguard("finish", null));
            }

            @Override
            public void onAlert(String data) {
                main.post(() -> endSafeguard("alert", data));
            }
        };
        safeguardConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((SafeguardService.LocalBinder) service).getService().setCallback(callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The consent's result code and data ride along as extras on the kept intent.
        safeguardIntent.putExtra("CAPTURE_RESULT_CODE", resultCode).putExtra("CAPTURE_DATA", data);
        // BIND_AUTO_CREATE creates the service if needed; once connected, the service receives the
        // callback through its local binder.
        context.bindService(safeguardIntent, safeguardConnection, Context.BIND_AUTO_CREATE);
    }

    private void endSafeguard(String message, String data) {
        // The connection is released before the listener hears the outcome, whether finish or
        // alert.
        AppContext.getContext().unbindService(safeguardConnection);
        if (listener != null) {
            listener.onResult(response(Constants.HttpStatus.HTTP_STATUS_OK.getCode(), message, data));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK binds; a refused consent screen lands in the next branch.
        if (requestCode == SAFEGUARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            bindSafeguard(resultCode, data);
        } else if (requestCode == SAFEGUARD_REQUEST_CODE && listener != null) {
            // consent refused: the flow ends as the service's finish does, with nothing bound
            listener.onResult(response(Constants.HttpStatus.HTTP_STATUS_OK.getCode(), "finish", null));
        }
        // All results, the consent included, are still passed on to the module and VpnManager.
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        VpnManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destory() {
        // Releasing and clearing the module makes a later start build a fresh one.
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
