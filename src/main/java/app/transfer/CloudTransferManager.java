package app.transfer;

import app.network.api.LoginApi;
import ui.toast.ToastUtils;
import app.network.RetrofitClient;
import app.storage.SharedPrefsStore;
import app.scan.log.Logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.AddQrCode2CloudTaskBean;
import com.selsalio.sdk.model.AddQrCode2CloudTaskBeanRet;
import com.selsalio.sdk.view.DialogUtils;
import com.selsalio.sdk.view.FloatDialogUtils;

import java.util.List;

/**
 * Process-wide holder for one QR-code transfer. init stores the context and code, then
 * showTransferPrompt or submitQrCodeTask sends the code to the server.
 */
public class CloudTransferManager {
    public static final String TAG = "ZhuanYunManager";

    // 上下文
    public Context context;
    // 二维码
    public String qrCode;
    // 是否强制转移
    public boolean forceTransfer;
    // UI线程 handler
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 单例对象
    public volatile static CloudTransferManager instance;

    // 单例 - 获取静态变量
    public static CloudTransferManager getInstance() {
        if (instance == null) {
            synchronized (CloudTransferManager.class) {
                if (instance == null) {
                    instance = new CloudTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, String qrCode, int force2Cloud) {
        // init must run before the other methods, which read context and qrCode from these fields.
        // Only force2Cloud == 1 turns on forced mode; any other value shows the prompt.
        this.context = context;
        this.qrCode = qrCode;
        this.forceTransfer = force2Cloud == 1;
    }

    /**
     * 开启转移数据弹窗
     */
    public void showTransferPrompt(String desc, OnFinishListener listener) {
        // 强制转移
        if (forceTransfer) {
            // In forced mode the dialog is skipped and the task is submitted at once.
            Logger.logDebug(TAG, "强制转云，不弹框");

            submitQrCodeTask(listener);
            return;
        }

        // An empty or null desc is replaced with fixed text, so the dialog is never blank.
        if (TextUtils.isEmpty(desc)) {
            desc = "服务端返回的 refrence 为null \n赶紧查查看吧";
        }
        // desc is reassigned above, so the lambdas need this effectively final copy.
        String finalDesc = desc;
        FloatDialogUtils.getInstance().startFloatView(context, desc,
                v -> {
                    // Cancel only removes the dialog. The listener is never called on this path.
                    Logger.logDebug(TAG, "单单扫码流程 >> 取消速玩" + finalDesc);
                    FloatDialogUtils.getInstance().removeFloat();
                },
                view -> {
                    Logger.logDebug(TAG, "单单扫码流程 >> 确定去速玩" + finalDesc);
                    FloatDialogUtils.getInstance().removeFloat();

                    submitQrCodeTask(listener);
                });
    }

    /**
     * 提交扫码转云任务
     */
    public void submitQrCodeTask(OnFinishListener listener) {
        // The request carries the qrCode saved by init. It is null if init has not run.
        AddQrCode2CloudTaskBeanRet ret = new AddQrCode2CloudTaskBeanRet(qrCode);
        Logger.logDebug(TAG, "addQrCode2CloudTask：mLoginPassword=>" + "***");
        // 访问后台资源
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug()).request(
                RetrofitClient.getInstance().createService(LoginApi.class).addQrCodeCloudTask(ret),
                new RetrofitClient.ApiCallback<Result<AddQrCode2CloudTaskBean>>() {
                    @Override
                    public void onSuccess(Result<AddQrCode2CloudTaskBean> response) {
                        Logger.logDebug(TAG, "addQrCode2CloudTask success：" + new Gson().toJson(response));
                        // Only a successful result stores the task id under "taskId", brings the
                        // app forward and calls the listener.
                        if (response.success) {
                            String taskId = response.getObject().getId();
                            SharedPrefsStore.getInstance(context).put("taskId", taskId);
                            relaunchMainActivity(context, null);
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } else {
                            // On a failed result the loading dialog is closed and the server
                            // message is shown. The listener is not called.
                            DialogUtils.dismissLoadingDialog();
                            ToastUtils.showToast(context, response.responseMsg);
                        }
                    }

                    // A network failure or refusal ends like a failed result: the loading dialog
                    // is closed and the message is shown. The listener is not called.
                    @Override
                    public void onFailure(String code, String message) {
                        //网络请求错误回调
                        Logger.logDebug("scan", "addQrCode2CloudTask:" + code + ", error:" + message);
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.showToast(context, message);
                    }
                });
    }

    public interface OnFinishListener {
        void onFinish();
    }

    // 重新启动到App
    public void relaunchMainActivity(Context context, Class launchActivity) {

        // Brings the first task whose base activity belongs to this package to the front and
        // starts a MAIN/LAUNCHER intent in it: launchActivity, or the app's launcher when it is
        // null. If no task matches, nothing happens.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            String packageName = appTask.getTaskInfo().baseActivity.getPackageName();
            int id = appTask.getTaskInfo().id;
            if (packageName.equals(context.getPackageName())) {
                activityManager.moveTaskToFront(id, ActivityManager.MOVE_TASK_WITH_HOME);
                Intent intent = launchActivity == null
                        ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                        : new Intent(context, launchActivity);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                break;
            }
        }
    }
}
