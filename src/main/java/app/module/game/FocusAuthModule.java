/*
 * Runs the authorization that comes before a game launch. start() looks at the first status and
 * then launches the game, ends with a dialog, or starts polling. During polling, pollTask runs on
 * the executor, waits, and calls startGame with the code id. Each response reaches onStartGame,
 * which launches the game or passes the status to handleAutoStatus. That method stops with a
 * dialog, shows the slider, offers a retry, or sets canRequest so the next request goes out. The
 * counters and flags are volatile because the worker loop and the callbacks share them. release()
 * clears the flags so the loop ends.
 */
package app.module.game;

import app.module.base.DefaultModule;
import app.network.RetrofitClient;
import app.network.api.LoginApi;
import app.scan.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.IWXResultCallback;
import com.selsalio.sdk.listener.ResultListener;
import com.selsalio.sdk.model.A16Bean;
import com.selsalio.sdk.model.CodeBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.StartGameInfoBean;
import com.selsalio.sdk.model.WxResultBean;
import com.selsalio.sdk.ui.WXSlideWebActivity;
import com.selsalio.sdk.view.DialogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FocusAuthModule extends DefaultModule implements IModuleOrder {

    public static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(FocusAuthModule.class);
    public static final String TAG = "b";
    /**
     * Number of poll requests still allowed. startPolling resets it to 6, and the first successful
     * response replaces it with the server's reqCount minus one.
     */
    public volatile int remainingCount = 6;
    /**
     * Lets pollTask send its next request. The loop clears it before each send, and the response
     * handling sets it again.
     */
    public volatile boolean canRequest = false;
    /**
     * Keeps the poll loop running. Clearing it from any thread ends the loop at its next check,
     * even in the middle of a wait.
     */
    public volatile boolean polling = false;

    /**
     * Each startPolling call submits a new run of pollTask to this pool.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public ResultListener resultListener;

    /**
     * 活动界面实例
     */
    public Activity activity;

    /**
     * 登录密码
     */
    public String loginPassword;

    /**
     * 商品信息
     */
    public GameInfoBean gameInfo;

    /**
     * Replaced by every successful poll response and retry. handleAutoStatus reads subStatus and
     * enterCode from whichever response arrived last.
     */
    public StartGameInfoBean startGameInfo;

    public AlertDialogAttrsBean dialogAttrs;

    /**
     * Read from the enterCode JSON before the slider is shown. handleWxSlideCallback sends it back
     * through retryOpenGame.
     */
    public String deviceId;

    /**
     * Its id goes with every poll request, so it must be set before polling begins. onEnvChecked
     * replaces it with the code returned by a successful check.
     */
    public CodeBean codeBean;

    @Override
    public void initParams(Object... arg) {
        // Expects six arguments in exactly this order. A shorter array throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        this.activity = (Activity) arg[0];
        this.loginPassword = (String) arg[1];
        // 商品对象
        this.gameInfo = (GameInfoBean) arg[2];
        this.startGameInfo = (StartGameInfoBean) arg[3];
        this.dialogAttrs = (AlertDialogAttrsBean) arg[4];
        codeBean = (CodeBean) arg[5];
    }

    @Override
    public void release() {
        // 释放资源
        canRequest = polling = false;
        RetrofitClient.getInstance().cancel();
        DialogUtils.dismissLoadingDialog();
        DialogUtils.dismissDialog();
        if (executor != null) {
            executor.shutdown();
        }
        activity = null;
        gameInfo = null;
        startGameInfo = null;
        dialogAttrs = null;

        resultListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void start() {

        Logger.log(TAG, "Auth >> OrderFocusAuthModule start >> " + JSON.toJSONString(gameInfo) + ", " + JSON.toJSONString(startGameInfo));

        // The listener gets the OK message before the status is checked, whatever the outcome
        // turns out to be.
        if (resultListener != null) {
            PluginConstants.JSMessage m = PluginConstants.JSMessage.JSMESSAGE_OK;
            resultListener.onCallback(m.getCode(), m.getMessage(), null);
        }

        // Status 2 launches the game at once. Statuses 99, 3 and 4 go to handleAutoStatus without
        // any polling. Every other status starts polling.
        int autoStatus = startGameInfo.getAutoStatus();
        if (PluginConstants.AutoStatus.AUTO_STATUS_2.getCode() == autoStatus) {
            // 打开游戏
            DialogUtils.dismissLoadingDialog();
            // enterCode arrives encrypted and is decrypted with the init mode before launchGame
            // gets it.
            String enterCode = KSModule.decrypt(startGameInfo.getEnterCode(), PluginConstants.getInitMode());
            GameUtils.launchGame(activity, dialogAttrs, enterCode, loginPassword, gameInfo);

        } else if (PluginConstants.AutoStatus.AUTO_STATUS_99.getCode() == autoStatus ||
                PluginConstants.AutoStatus.AUTO_STATUS_3.getCode() == autoStatus ||
                PluginConstants.AutoStatus.AUTO_STATUS_4.getCode() == autoStatus) {

            handleAutoStatus(startGameInfo.getMsg(), startGameInfo.getAutoStatus());
        } else {
            startPolling();
        }
    }

    @Override
    public void onEnvChecked(String code, String message, Object data) {
        if (Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(code)) {
            // The check hands out a new code, which polling sends from now on.
            codeBean = (CodeBean) data;
            startPolling();
        } else {
            Logger.log("main", "基础流程 >> OrderFocusAuthModule openGame onFailure:" + code + ", error:" + message);
            Logger.report(loginPassword);
            // 打开游戏失败
            DialogUtils.dismissLoadingDialog();
            // gameInfo may already be null after release(), so its id is read only when it exists.
            DialogUtils.showAlertDialog(activity, dialogAttrs, message, gameInfo == null ? null : gameInfo.getId());
        }
    }

    /**
     * The env check of a retry reports its failed requests here; they end the flow like a failed
     * check.
     */
    @Override
    public void onGameInfo(String code, String message, Object data) {
        onEnvChecked(code, message, data);
    }

    // 轮询授权状态，直到次数用完或停止轮询
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            // The loop sends a request only while canRequest is set. It is cleared before each
            // request and set again by the response handling, so at most one request is
            // outstanding; meanwhile the loop waits in short sleeps. The loop ends once polling is
            // cleared (release() clears it, also during a wait) or the count reaches zero.
            while (remainingCount > 0 && polling) {
                if (canRequest) {
                    try {
                        // The server's wait time has a minimum of 5 seconds. A value of 3 becomes
                        // 5, so the thread sleeps 5000 ms; a value of 8 is kept, so it sleeps 8000
                        // ms.
                        if (mOneReqWaitTime <= 5) {
                            mOneReqWaitTime = 5;
                        }
                        Thread.sleep(mOneReqWaitTime * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, because release() or a final status may have
                    // cleared polling during the wait; without this check, one extra request would
                    // go out.
                    if (!polling) {
                        break;
                    }
                    // The count drops before the request is sent. Starting from 6, the first send
                    // leaves 5, and the loop stops after the sixth send unless a response resets
                    // the count.
                    --remainingCount;
                    // 本次请求结束
                    canRequest = false;
                    // Runs on the worker thread, so codeBean must be non-null by now.
                    startGame(loginPassword, codeBean.getId());
                } else {
                    try {
                        // The 50 ms wait keeps the loop responsive while a request is outstanding,
                        // without busy-spinning.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    //每次查授权信息的总数量
    public volatile int totalReqCount = 0;
    //休眠时间
    public volatile int mOneReqWaitTime = 5;

    /**
     * Clearing totalReqCount marks the next successful response as the first one of this run. With
     * canRequest already true, the first request goes out after the first sleep.
     */
    public final void startPolling() {
        totalReqCount = 0;
        remainingCount = 6;
        mOneReqWaitTime = 5;
        canRequest = true;
        polling = true;
        executor.execute(pollTask);
    }

    @Override
    public void onStartGame(String code, String message, Object data) {
        if (Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(code)) {

            startGameInfo = (StartGameInfoBean) data;
            // Only the response's own value is stored here; pollTask raises it to 5 seconds if it
            // is lower.
            mOneReqWaitTime = startGameInfo.getOneReqWaitTime();

            // Only the first success after startPolling sets the request budget. If reqCount is
            // 10, remainingCount becomes 9 whatever the loop had counted so far; after that, only
            // the loop's decrements change it.
            if (totalReqCount == 0) {
                totalReqCount = startGameInfo.getReqCount();
                remainingCount = totalReqCount - 1;
            }

            Logger.log("main", "基本流程 >> OrderFocusAuthModule loadingData mOneReqWaitTime:" + mOneReqWaitTime + " ,num:" + remainingCount + "\n" + new Gson().toJson(startGameInfo));

            int autoStatus = startGameInfo.getAutoStatus();
            // Launching stops the loop first, so no further request follows the launch.
            if (PluginConstants.AutoStatus.AUTO_STATUS_2.getCode() == autoStatus) {
                //  结束循环请求
                canRequest = false;
                polling = false;
                DialogUtils.dismissLoadingDialog();
                // 打开游戏
                String enterCode = KSModule.decrypt(startGameInfo.getEnterCode(), PluginConstants.getInitMode());
                GameUtils.launchGame(activity, dialogAttrs, enterCode, loginPassword, gameInfo);

            } else {
                handleAutoStatus(startGameInfo.getMsg(), startGameInfo.getAutoStatus());
            }

        } else {

            // A failed request ends the flow with the status 00 message once the budget is spent.
            // Otherwise it sets the flags again so the loop sends the next request.
            if (remainingCount <= 0) {
                handleAutoStatus(PluginConstants.AutoStatus.AUTO_STATUS_00.getMessage(), PluginConstants.AutoStatus.AUTO_STATUS_00.getCode());
            } else {
                canRequest = true;
                polling = true;
            }

        }
    }

    /**
     * Status 4 stops polling and shows a retry dialog. Statuses 99, 3 and 00 stop polling and show
     * either the slider or an alert. Any other status ends with the 00 alert once the count
     * reaches zero, or otherwise lets the loop send its next request.
     */
    public final void handleAutoStatus(String message, int autoStatus) {
        if (PluginConstants.AutoStatus.AUTO_STATUS_4.getCode() == autoStatus) {
            canRequest = polling = false;
            DialogUtils.dismissLoadingDialog();
            // The dialog's buttons go to onDialogButtonClick, where confirm starts retryOpenGame.
            DialogUtils.showRetryDialog(activity, dialogAttrs, message, gameInfo != null ? gameInfo.getId() : null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDialogButtonClick(view);
                }
            });
        } else if (PluginConstants.AutoStatus.AUTO_STATUS_99.getCode() == autoStatus ||
                PluginConstants.AutoStatus.AUTO_STATUS_3.getCode() == autoStatus ||
                PluginConstants.AutoStatus.AUTO_STATUS_00.getCode() == autoStatus) {

            //  结束循环请求
            canRequest = polling = false;
            DialogUtils.dismissLoadingDialog();
            // For sub-status 320, enterCode holds JSON with a16, sliderUrl and deviceId instead of
            // a launch code. startGameInfo must be non-null at this point.
            if (320 == startGameInfo.getSubStatus()) {
                try {
                    Logger.log("web", "OrderFocusAuthModule order wxslide >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> begin");
                    JSONObject jsonObject = JSON.parseObject(startGameInfo.getEnterCode());
                    String a16 = jsonObject.getString("a16");
                    String sliderUrl = jsonObject.getString("sliderUrl");
                    deviceId = jsonObject.getString("deviceId");
                    // Both values are required to open the slider. If either is missing, or
                    // parsing throws, the same retry alert is shown and the flow ends.
                    if (TextUtils.isEmpty(a16) || TextUtils.isEmpty(sliderUrl)) {
                        Logger.report(loginPassword);
                        DialogUtils.showAlertDialog(activity, dialogAttrs, "数据异常，请重试", gameInfo != null ? gameInfo.getId() : null);
                    } else {
                        showWxSlide(activity, dialogAttrs, loginPassword, a16, sliderUrl);
                    }
                } catch (Exception e) {
                    Logger.log("web", " order wxslide error:" + Log.getStackTraceString(e));
                    Logger.report(loginPassword);
                    DialogUtils.showAlertDialog(activity, dialogAttrs, "数据异常，请重试", gameInfo != null ? gameInfo.getId() : null);
                }

            } else {
                DialogUtils.showAlertDialog(activity, dialogAttrs, message, gameInfo != null ? gameInfo.getId() : null);
            }

        } else if (remainingCount <= 0) {
            //  结束循环请求
            canRequest = polling = false;
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showAlertDialog(activity, dialogAttrs, PluginConstants.AutoStatus.AUTO_STATUS_00.getMessage(), gameInfo != null ? gameInfo.getId() : null);
        } else {
            // Sets both flags so the poll loop sends another request for a status that is not
            // final.
            canRequest = true;
            polling = true;
        }
    }

    /**
     * Sends a new authorization with login method 22, the device id and the slider result. The
     * retry button passes empty strings for both. On success, a native auth type runs the
     * environment check, whose outcome arrives in onEnvChecked; any other type starts polling
     * again.
     */
    public final void retryOpenGame(String deviceId, String slideParam) {
        Logger.log("main", "基础流程 >> GameLocalOldPlay retry >>>>>>>>>>>>>>>>>> begin:" + deviceId + "," + slideParam);
        DialogUtils.showLoadingDialog(activity, dialogAttrs);
        LoginParams loginParams = new LoginParams();
        loginParams.setLoginPassword(loginPassword);
        loginParams.setLoginMethod(22);
        loginParams.setWxTaskdeviceId(deviceId);
        loginParams.setSlideParam(slideParam);

        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).retryAuth(loginParams), new RetrofitClient.ApiCallback<Result<StartGameInfoBean>>() {
                    @Override
                    public void onSuccess(Result<StartGameInfoBean> result) {

                        // Replaces the stored info, so later status handling reads this response.
                        startGameInfo = result.getObject();
                        Logger.log("main", "基础流程 >> GameLocalOldPlay retry onSuccess:" + new Gson().toJson(startGameInfo));

                        if (startGameInfo.getAutoType() == PluginConstants.AuthTypes.AUTH_NATIVE.getCode()) {
                            checkPackageEnv(activity, loginPassword, gameInfo, PluginConstants.EnvModule.ENV_NORMAL);
                        } else {
                            startPolling();
                        }
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        Logger.log("main", "基础流程 >> GameLocalOldPlay retry onFailure:" + code + ", error:" + error);
                        Logger.report(loginPassword);
                        DialogUtils.dismissLoadingDialog();
                        // A failed retry ends the flow with the server's error text. Nothing
                        // restarts polling from here.
                        DialogUtils.showAlertDialog(activity, dialogAttrs, error, gameInfo == null ? null : gameInfo.getId());
                    }
                });
    }

    public final void onDialogButtonClick(View view) {
        // Only the confirm and cancel buttons are handled; a null view or any other id is ignored.
        if (view != null && R.id.confirm_btn == view.getId()) {
            DialogUtils.dismissDialog();
            retryOpenGame("", "");
        } else if (view != null && R.id.cancel_btn == view.getId()) {
            DialogUtils.dismissDialog();
            // 不做处理
        }
    }

    public final void handleWxSlideCallback(int code) {
        JSONObject jsonObject = new JSONObject();
        // A code of 200 sets captchaDone to 1 and any other code sets it to 0. Either way a retry
        // is sent, with a slideParam such as {"captchaDone":1} and the deviceId that
        // handleAutoStatus saved.
        if (code != 200) {
            jsonObject.put("captchaDone", 0);
        } else {
            jsonObject.put("captchaDone", 1);
        }
        // 请求循环登录
        Logger.log("web", " wxSlideHandle callback:" + jsonObject + ", deviceId:" + deviceId);
        Logger.report(loginPassword);
        retryOpenGame(deviceId, jsonObject.toJSONString());
    }

    /**
     * 加载微信滑块弹框
     */
    public final void showWxSlide(Activity activity, AlertDialogAttrsBean dialogAttrs, String loginPassword, String a16, String wxUrl) {

        // The parameters hide the fields with the same names. The encrypted result for a16 is
        // fetched first, and that result is passed to the slider page opened at wxUrl.
        DialogUtils.showLoadingDialog(activity, dialogAttrs);
        A16Bean a16Bean = new A16Bean();
        a16Bean.setDevice(a16);

        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).encryptWxAuth(a16Bean), new RetrofitClient.ApiCallback<Result<WxResultBean>>() {
                    @Override
                    public void onSuccess(Result<WxResultBean> result) {
                        DialogUtils.dismissLoadingDialog();
                        Logger.log("web", "GameLocalOldPlay getUUIDStr onSuccess:" + JSON.toJSONString(result.getObject()));
                        Logger.report(loginPassword);
                        // When the slider page finishes, its code goes to handleWxSlideCallback,
                        // which starts the retry.
                        WXSlideWebActivity.start(activity, wxUrl, 0, loginPassword, result.getObject(), new IWXResultCallback() {
                            @Override
                            public void callback(int code, String message) {
                                Logger.log("web", "GameLocalOldPlay getUUIDStr callback:" + code + "," + message);
                                handleWxSlideCallback(code);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        Logger.log("web", "GameLocalOldPlay getUUIDStr onFailure:" + code + ", error:" + error);
                        // A failure here only shows the error, so the flow ends without a retry.
                        Logger.report(loginPassword);
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showAlertDialog(activity, dialogAttrs, error, "");
                    }
                });
    }


}
