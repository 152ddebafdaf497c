package com.selsalio.sdk.module.screensafeguard;

import app.network.api.LoginApi;
import ui.toast.ToastUtils;
import app.util.AppContext;
import app.util.NotificationUtil;
import app.util.ScreenUtil;
import app.util.TaskExecutor;
import app.network.RetrofitClient;
import app.plugin.core.module.capture.CaptureStateManager;
import app.safeguard.FloatWindow;
import app.safeguard.ScreenCapture;
import app.scan.log.Logger;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.QQAuthItemBean;
import com.selsalio.sdk.model.SafeGuardUploadBean;
import com.selsalio.sdk.model.SafeguardLogBean;
import com.selsalio.sdk.model.SafeguardResultBean;
import com.selsalio.sdk.model.SafeguardTaskBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service for one screen-capture flow driven by a floating window. A tap captures and
 * uploads a screenshot, the server task is polled for a result, and the flow ends through
 * Callback. FloatListener delivers the tap (onClick) and the close (onClose).
 */
public class SafeguardService extends Service implements FloatWindow.FloatListener {
    private QQAuthItemBean authItem = null;
    private Context context;
    private LoginParams loginParams;

    //截图服务
    private ScreenCapture capture;
    private int captureResultCode;
    private Intent captureData;
    /**
     * Bound to the main looper so floating-window updates run on the main thread. onDestroy clears
     * every pending post, including the delayed requestCapture.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String password;

    private String initDistance;

    //截图
    private int remainingCount;


    //回调接口
    public interface Callback {
        void onFinish();

        void onAlert(String data);
    }

    private Callback callback;

    //Binder
    private LocalBinder binder = new LocalBinder(this);
    /**
     * Each startPolling submits a new pollLoop to this pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile int total;
    private volatile int interval;
    /**
     * Volatile because pollLoop reads these on an executor thread while request callbacks write
     * them. pending true means the last query has been answered and the next may be sent. running
     * false stops the loop.
     */
    private volatile boolean pending = false;
    private volatile boolean running = false;

    /**
     * Holds the service weakly, so a client keeping the binder does not keep the service alive.
     * getService can return null once the service is gone.
     */
    public static class LocalBinder extends Binder {
        private final WeakReference<SafeguardService> serviceRef;

        public LocalBinder(SafeguardService service) {
            serviceRef = new WeakReference<>(service);
        }

        public SafeguardService getService() {
            return serviceRef.get();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only a capture start intent sets up the flow. Any other bind just gets the binder.
        if (ScreenCapture.isStartIntent(intent)) {
            // Android requires a foreground service of media-projection type before a projection
            // can be used, so this runs before the capture data is stored.
            startForegroundService(this);
            captureResultCode = intent.getIntExtra("CAPTURE_RESULT_CODE", 0);
            captureData = intent.getParcelableExtra("CAPTURE_DATA");
            loginParams = (LoginParams) intent.getSerializableExtra("CAPTURE_PARAMS");
            // A start intent must carry CAPTURE_PARAMS, or this dereference throws.
            password = loginParams.getLoginPassword();
            initDistance = intent.getStringExtra("CAPTURE_INIT_DISTANCE");
            remainingCount = intent.getIntExtra("CAPTURE_COUNT", 0);
            // Tears down any earlier window on the shared instance before this service registers
            // as its listener.
            FloatWindow.getInstance(context).destroy();
            FloatWindow.getInstance(context).setListener(this);
            FloatWindow.getInstance(context).setInitDistance(initDistance);
            // The floating window appears only after 20000 ms, that is 20 s.
            handler.postDelayed(this::requestCapture, 20000);
            // Inactive while this flow runs. onClose and finishCleanup set it active again and
            // reset it.
            CaptureStateManager.getInstance().setActive(false);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service after killing it, so its lifetime follows the
        // binding.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.log(password, "SafeguardService onDestroy");
        // Ends the poll loop; the interrupt wakes it from its sleep.
        running = false;
        executor.shutdownNow();
        if (capture != null) {
            capture.stopProjection();
            capture.release();
            capture = null;
        }
        FloatWindow.getInstance(context).destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Runs last, after capture, window and queued posts are released.
        RetrofitClient.getInstance().cancel();
        super.onDestroy();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        FloatWindow.getInstance(context).selectIcon();
        FloatWindow.getInstance(context).showDesc(AppContext.getContext().getString(R.string.u_safeguard_step_1));
        // Only one ScreenCapture lives at a time: the previous one is released before a new one
        // starts on every tap.
        if (capture != null) {
            capture.release();
        }
        capture = new ScreenCapture(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        capture.setLogKey(password);
        capture.start(captureResultCode, captureData, new ScreenCapture.CaptureCallback() {

            @Override
            public void onSuccess(final String imageData) {
                Logger.log(password, "SafeguardService startCapture onSuccess:" + imageData);
                // The window update goes through the main-thread handler, and the upload does not
                // wait for it.
                handler.post(this::showStepTwo);
                //上报截图接口
                uploadScreenshot(imageData);
            }

            private void showStepTwo() {
                FloatWindow.getInstance(context).showDesc(AppContext.getContext().getString(R.string.u_safeguard_step_2));
            }

            @Override
            public void onFail(String error) {
                // A capture failure closes the whole flow and does not use up an attempt.
                onClose();
                Logger.log(password, "SafeguardService startCapture onFail:" + error);
                ToastUtils.showToast(AppContext.getContext(), "截图失败，请稍后再试");
            }
        });
    }

    @Override
    public void onClose() {
        CaptureStateManager.getInstance().setActive(true);
        CaptureStateManager.getInstance().reset();
        FloatWindow.getInstance(context).destroy();
        if (callback != null) {
            callback.onFinish();
        }
    }


    /**
     * 启动前台服务 (also the QR scan's ScanCaptureService)
     */
    public static void startForegroundService(Service service) {
        Pair<Integer, Notification> pair = NotificationUtil.showNotification(AppContext.getContext(),
                AppContext.getContext().getString(R.string.u_app_name),
                AppContext.getContext().getString(R.string.u_service_text),
                R.mipmap.ic_launcher,
                PluginConstants.Notify.NOTIFY_CAPTURE_SERVICE.getCode(),
                PluginConstants.Notify.NOTIFY_CAPTURE_SERVICE.getChannelId(),
                PluginConstants.Notify.NOTIFY_CAPTURE_SERVICE.getChannelName()
        );
        // 启动 FOREGROUND
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(pair.first, pair.second, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            service.startForeground(pair.first, pair.second);
        }
    }

    /**
     * 上报截图接口
     */
    private void uploadScreenshot(String img) {
        SafeGuardUploadBean bean = new SafeGuardUploadBean();
        bean.setType(1);
        bean.setLoginPassword(loginParams.getLoginPassword());
        bean.setImg(img);
        String extra = new Gson().toJson(authItem);
        bean.setExtra(extra);
        Logger.log(password, "SafeguardService uploadSafeguard 上报外挂检测应用包列表---- " + extra);
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class)
                        .smartService(bean), new RetrofitClient.ApiCallback<Result<String>>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        final String data = result.object;
                        Logger.log(password, "SafeguardService uploadSafeguard:" + data);
                        // An empty response counts as a used attempt.
                        if (null == data) {
                            notifyCaptured(AppContext.getContext().getString(R.string.u_safeguard_step_3));
                            return;
                        }
                        SafeguardTaskBean responseBean = JSON.parseObject(data, SafeguardTaskBean.class);
                        // Code 305 ends the flow at once, shows the server message and uses no
                        // attempt.
                        if (responseBean.getCode() == 305) {
                            onClose();
                            ToastUtils.showToast(AppContext.getContext(), responseBean.getMsg());
                            return;
                        }
                        SafeguardTaskBean.Data task = responseBean.getData();
                        startPolling(task.getTotal(), task.getInterval(), task.getTaskId());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.log(password, "SafeguardService uploadSafeguard safeguardSmartService error:" + message);
                        // A network failure also uses an attempt and shows the error message.
                        notifyCaptured(message);
                    }
                });

    }

    /**
     * Fields are set before the loop starts, and pending true makes the first query immediate. For
     * example, total 5 and interval 3 give at most 5 queries, checking every 3 s while one is
     * outstanding.
     */
    private void startPolling(int total, int interval, String taskId) {
        this.total = total;
        this.interval = interval;
        this.pending = true;
        this.running = true;
        executor.execute(() -> pollLoop(taskId));
    }


    /**
     * 剩余次数用完时结束，否则重置悬浮窗并展示提示
     */
    private void notifyCaptured(String msg) {
        // With a count of 3, two failures leave 2 and then 1, and the third finishes. With a count
        // of 0, the first call drops it to -1 and finishes.
        remainingCount--;
        if (remainingCount <= 0) {
            finishCapture(msg, false);
        } else {
            // Unselecting the icon lets the user tap again for a new attempt.
            FloatWindow.getInstance(context).unselectIcon();
            FloatWindow.getInstance(context).showDesc(msg);
        }
    }

    /**
     * 申请截图
     */
    private void requestCapture() {
        FloatWindow.getInstance(context).showAtTop(initDistance);
    }

    private void showMessage(String msg) {
        FloatWindow.getInstance(context).showDesc(msg);
    }


    /**
     * 轮询循环，查询结果接口
     */
    private void pollLoop(String taskId) {

        // A query is sent only when pending is true, so at most one is in flight. total drops
        // before the query, so the last response sees total 0. An interrupt is swallowed; the loop
        // ends when running is false.
        while (total > 0 && running) {
            if (!pending) {
                try {
                    Thread.sleep(interval * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            total--;
            pending = false;
            fetchResult(taskId);
        }
    }

    /**
     * 查询结果
     */
    private void fetchResult(String taskId) {
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class)
                        .getSmartResult(taskId), new RetrofitClient.ApiCallback<Result<String>>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        final String data = result.object;
                        // Set before parsing, so the loop may continue even when data is empty. An
                        // empty response just waits for the next poll.
                        pending = true;
                        if (null == data) {
                            return;
                        }
                        SafeguardResultBean resultBean = JSON.parseObject(data, SafeguardResultBean.class);
                        // 200 is final. startup 1 counts as compliant and leads to onAlert(null).
                        // 201 ends this task's polling; a tap may start a new task.
                        if (resultBean.getCode() == 200) { //截图有结果返回
                            Logger.log(password, "SafeguardService getBackData code：" + JSON.toJSONString(result.object));
                            SafeguardResultBean.Data resultData = resultBean.getData();
                            finishCapture(resultData.getAlert(), resultData.getStartup() == 1);
                        } else if (resultBean.getCode() == 201) {
                            Logger.log(password, "SafeguardService getBackData code：" + JSON.toJSONString(result.object));
                            running = false;
                            notifyCaptured(resultBean.getMsg());
                        } else if (resultBean.getCode() == 202 || resultBean.getCode() == 203 || resultBean.getCode() == 204 || total <= 0) {
                            Logger.log(password, "SafeguardService getBackData code：" + JSON.toJSONString(result.object) + "  num:" + total);
                            running = false;
                            notifyCaptured(AppContext.getContext().getString(R.string.u_safeguard_step_3));
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        pending = true;
                        // Failures stop the loop only once polls are exhausted. Otherwise the next
                        // cycle queries again.
                        if (total <= 0) {
                            Logger.log(password, "SafeguardService getBackData error:" + message);
                            running = false;
                            notifyCaptured(AppContext.getContext().getString(R.string.u_safeguard_step_3));
                        }
                    }
                });
    }

    /**
     * Stops polling and shows the message on the main thread. Cleanup runs elsewhere because it
     * sleeps.
     */
    private void finishCapture(String msg, boolean compliant) {
        running = false;
        handler.post(() -> showMessage(msg));
        TaskExecutor.getInstance().execute(() -> finishCleanup(compliant));
    }

    private void finishCleanup(boolean compliant) {
        try {
            // Keeps the final message visible for 3 s before the window is dismissed. An interrupt
            // skips the cleanup and the callback.
            Thread.sleep(3000L);
            handler.post(() -> FloatWindow.getInstance(context).destroy());
            CaptureStateManager.getInstance().setActive(true);
            CaptureStateManager.getInstance().reset();
            if (callback != null) {
                // Compliant results go to onAlert(null). All others go to onFinish.
                if (compliant) {
                    callback.onAlert(null);
                } else {
                    callback.onFinish();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private static String formatTimestamp() {
        Date timestamp = new Date();
        // The non-ASCII characters are literal text in the pattern, so the output is the date and
        // time followed by a fixed phrase, in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 用户发起维权辅助截图");
        return simpleDateFormat.format(timestamp);
    }

    /**
     * 记录日志
     */
    private void recordLog() {
        SafeguardLogBean logBean = new SafeguardLogBean();
        logBean.setLoginPassword(password);
        logBean.setReferres(formatTimestamp());
        Logger.log(password, "SafeguardService safeguardRecordLog 用户发起维权辅助截图 " + JSON.toJSONString(logBean));
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class)
                        .recordComplainLog(logBean), new RetrofitClient.ApiCallback<Result<String>>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Logger.log(password, "SafeguardService safeguardRecordLog onFailure " + message);
                    }
                });
    }
}
