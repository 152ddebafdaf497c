package app.module.base;

import app.network.api.LoginApi;
import app.build.EnvChecker;
import app.build.env.EnvResult;
import sdk.module.ChildModule;
import app.module.TaskRunner;
import app.module.game.GameUtils;
import app.order.scan.FaceCheckManager;
import app.order.scan.IPChangeManager;
import app.scan.FaceLoginCache;
import app.scan.ImageHash;
import app.scan.ImageSimilarity;
import app.scan.log.Logger;
import app.util.AppContext;
import app.util.CommonUtils;
import app.util.DeviceInfo;
import app.network.RetrofitClient;
import app.network.SimpleHttpClient;

import android.app.Activity;

import lib.async.BackgroundTask;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.CodeBean;
import com.selsalio.sdk.model.EnvCheckBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.StartGameInfoBean;

import java.io.IOException;

/**
 * Runs one order through a shared sequence: package check, server environment check, face check,
 * then the local QR-login check. Separate requests load game info and start the game. Subclasses
 * get every outcome through the three abstract callbacks.
 */
public abstract class BaseModule {
    public static final String TAG = ChildModule.class.getSimpleName();
    public FaceCheckManager detectTask;

    public static String getTag() {
        return TAG;
    }

    /**
     * Blocks on the network, so it must run off the main thread, as handleEnvResult does. A
     * failed request gives an empty string instead of propagating.
     */
    public String fetchKeyFile() {
        try {
            okhttp3.Response response = SimpleHttpClient.getInstance().get(PluginConstants.ServerUrls.KEY_FILE_URL);
            return response == null ? "" : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** What ChildModule.start reports with the order id: the device summary. */
    public String getReportInfo() {
        return DeviceInfo.getDeviceSummary();
    }

    /**
     * 校验环境 检测本地安全环境
     */
    public EnvChecker envChecker;

    /**
     * One checker is created per module and reused. Its result continues the flow in
     * handleEnvResult.
     */
    public void checkPackageEnv(final Activity activity, final String orderId, final GameInfoBean gameInfoBean, final PluginConstants.EnvModule envModule) {
        if (envChecker == null) {
            envChecker = new EnvChecker();
        }
        envChecker.check(AppContext.getContext().getPackageManager(), (envResult, stop) ->
            handleEnvResult(orderId, gameInfoBean, activity, envModule, envResult, stop)
        );
    }

    /**
     * A true flag releases the checker and ends the flow here, and no subclass callback fires.
     * Otherwise the order id is sent as the login password with login method 22, the same pair
     * that loadGameInfo and startGame use.
     */
    public final void handleEnvResult(String orderId, GameInfoBean gameInfoBean, Activity activity, PluginConstants.EnvModule envModule, EnvResult envResult, boolean stop) {
        if (stop) {
            envChecker.release();
            return;
        }
        final LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        params.setLoginPassword(orderId);

        // The report is built and encrypted in the background because fetchKeyFile blocks. The
        // encrypted string is then handed to detectGameInfo.
        TaskRunner.instance.submit(new BackgroundTask<Void, Object, String>() {

            @Override
            public String doInBackground(Void... voidArr) {
                //请求服务器
                EnvCheckBean envCheckBean = GameUtils.buildEnvCheckBean(params, gameInfoBean.getGameId(), fetchKeyFile(), envResult);
                Gson gson = new Gson();
                String json = gson.toJson(envCheckBean);
                return KSModule.encrypt(json, PluginConstants.getInitMode());
            }
        }).then(payload ->
            detectGameInfo(activity, orderId, gameInfoBean, params, envModule, payload)
        );
    }

    /**
     * Body is the GameInfoBean on success and null on any failure. That includes failures from
     * detectGameInfo and checkLocalEnv.
     */
    public abstract void onGameInfo(String code, String message, Object body);

    public final void detectGameInfo(Activity activity, String orderId, GameInfoBean gameInfoBean, LoginParams params, PluginConstants.EnvModule envModule, String payload) {
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).checkEnv(payload),
                        new RetrofitClient.ApiCallback<Result<String>>() {
                            @Override
                            public void onSuccess(Result<String> data) {
                                // Stored globally so startGame can send it as envStr. startGame
                                // sends whatever value was stored last.
                                PluginConstants.extraData = data.getObject();
                                Logger.log(getTag(), "BaseModule >> detectGameInfo onSuccess:" + data.getObject());
                                //开始进行人脸识别
                                if (detectTask == null){
                                    detectTask = new FaceCheckManager(activity, orderId, gameInfoBean, () ->
                                            onEnvReady(orderId, activity, params, gameInfoBean, envModule));
                                }
                                detectTask.checkFace();
                            }

                            public final void onEnvReady(String orderId, Activity activity, LoginParams params, GameInfoBean gameInfoBean, PluginConstants.EnvModule envModule) {
                                // Proxy mode follows whether this order already has a cached face
                                // login. Both image matchers then preload the same four raw images
                                // asynchronously before the local check starts.
                                IPChangeManager.proxyMode = FaceLoginCache.getInstance().hasFaceLogin(orderId);
                                //提前加载一些对比图
                                ImageSimilarity.getInstance().loadImagesAsync(activity, R.raw.u_pic_1, R.raw.u_pic_2, R.raw.u_pic_3,
                                        R.raw.u_pic_4);
                                ImageHash.getInstance().loadTemplatesAsync(activity, R.raw.u_pic_1, R.raw.u_pic_2, R.raw.u_pic_3,
                                        R.raw.u_pic_4);
                                checkLocalEnv(params, gameInfoBean, envModule);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                onGameInfo(code, message, null);
                            }
                        });
    }

    /**
     * On success, body is the decoded CodeBean. On a verify-code mismatch it is an empty string
     * with the JSMESSAGE_FAIL code.
     */
    public abstract void onEnvChecked(String code, String message, Object body);

    public final void checkLocalEnv(LoginParams params, GameInfoBean gameInfoBean, PluginConstants.EnvModule envModule) {
        // A fresh 8-character code goes out with the request and must come back unchanged in the
        // decrypted reply.
        final String verifyCode = CommonUtils.randomAlphaNumeric(8);
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getCapiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class)
                                .checkQrCodeLogin(KSModule.getNativeData(CommonUtils.getSignatureMd5(gameInfoBean.getPackageName()),
                                        gameInfoBean.getGameId(),
                                        gameInfoBean.getGameName(),
                                        DeviceInfo.getUniqueId(),
                                        params.getLoginPassword(),
                                        verifyCode)),
                        new RetrofitClient.ApiCallback<Result<String>>() {
                            @Override
                            public void onSuccess(Result<String> data) {
                                // Decrypted with mode 0, while the request in handleEnvResult is
                                // encrypted with the init mode.
                                final String decrypt = KSModule.decrypt(data.object, 0);
                                final CodeBean codeBean = JSON.parseObject(decrypt, CodeBean.class);
                                Logger.log(getTag(), "BaseModule >> detectLocalEnv onSuccess:" + data);
                                if (!verifyCode.equals(codeBean.getVerifyCode())) {
                                    onEnvChecked(PluginConstants.JSMessage.JSMESSAGE_FAIL.getCode(), PluginConstants.JSMessage.JSMESSAGE_FAIL.getMessage(), "");
                                    return;
                                }
                                onEnvChecked(Constants.HttpStatus.HTTP_STATUS_OK.getCode(), Constants.HttpStatus.HTTP_STATUS_OK.getMessage(), codeBean);

                            }

                            @Override
                            public void onFailure(String code, String message) {
                                // A failed request here is reported through onGameInfo, not
                                // onEnvChecked.
                                onGameInfo(code, message, null);
                            }
                        });
    }

    /**
     * 获取游戏信息
     */
    public void loadGameInfo(final String orderId) {
        LoginParams params = new LoginParams();
        params.setLoginPassword(orderId);
        params.setLoginMethod(22);
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug())
                // 请求服务端获取游戏信息
                .request(RetrofitClient.getInstance().createService(LoginApi.class)
                                .selectOrderInformation(params),
                        new RetrofitClient.ApiCallback<Result<GameInfoBean>>() {
                            @Override
                            public void onSuccess(Result<GameInfoBean> data) {
                                onGameInfo(Constants.HttpStatus.HTTP_STATUS_OK.getCode(),
                                        Constants.HttpStatus.HTTP_STATUS_OK.getMessage(), data.getObject());
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                onGameInfo(code, message, null);
                            }
                        });
    }

    /**
     * 调起游戏请求服务器
     */
    public void startGame(final String orderId, final String requestCode) {
        final LoginParams params = new LoginParams();
        params.setLoginMethod(22);
        params.setLoginPassword(orderId);
        params.setRequestCode(requestCode);
        // Carries the extraData saved by the last successful detectGameInfo.
        params.setEnvStr(PluginConstants.extraData);

        RetrofitClient.getInstance()
                .init(PluginConstants.ServerUrls.getApiUrl(),
                        PluginConstants.buildHeader(),
                        PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).loginApp(params),
                        new RetrofitClient.ApiCallback<Result<StartGameInfoBean>>() {
                            @Override
                            public void onSuccess(Result<StartGameInfoBean> data) {
                                onStartGame(Constants.HttpStatus.HTTP_STATUS_OK.getCode(),
                                        Constants.HttpStatus.HTTP_STATUS_OK.getMessage(), data.getObject());
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                onStartGame(code, message, null);
                            }
                        });
    }

    /**
     * Body is the StartGameInfoBean on success and null on failure.
     */
    public abstract void onStartGame(String code, String message, Object body);
}
