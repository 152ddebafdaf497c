package app.order.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.FacePollingBean;
import com.selsalio.sdk.model.FacePollingParamBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.RemoveFaceBean;
import com.selsalio.sdk.view.DialogUtils;
import com.selsalio.sdk.view.FaceCheckDialog;

import app.network.RetrofitClient;
import app.network.api.LoginApi;
import app.scan.FaceLoginCache;
import app.scan.log.Logger;

/**
 * The face step of an order, before the local check: the server removes the face check of the
 * rented account (removeFace) while FaceCheckDialog counts down, and its task is polled until it
 * reports status 1; the order is then kept in FaceLoginCache and onPassed runs. An order that the
 * server holds no face task for (removeFace refused) goes on at once. The dialog's cancel ends the
 * order there. Requests answer on the main thread, so the dialog is shown and closed there.
 */
public class FaceCheckManager {
    public static final String TAG = "face";
    /** The wait before the face task is polled again. */
    public static final long POLL_INTERVAL_MS = 2000;

    private final Activity activity;
    private final String orderId;
    private final Runnable onPassed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FaceCheckDialog dialog;

    public FaceCheckManager(Activity activity, String orderId, GameInfoBean gameInfo, Runnable onPassed) {
        this.activity = activity;
        this.orderId = orderId;
        this.onPassed = onPassed;
    }

    private static RetrofitClient client() {
        return RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(), PluginConstants.isDebug());
    }

    public void checkFace() {
        RetrofitClient client = client();
        client.request(client.createService(LoginApi.class).removeFace(orderId), new RetrofitClient.ApiCallback<Result<RemoveFaceBean>>() {
            @Override
            public void onSuccess(Result<RemoveFaceBean> result) {
                dialog = new FaceCheckDialog.Builder(activity).setCallListener(() -> {
                    dialog.dismissDialog();
                    dialog = null;
                    DialogUtils.dismissLoadingDialog();
                }).build();
                dialog.showDialog();
                poll(result.getObject().getTaskId());
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.log(TAG, "FaceCheckManager >> no face task: " + code + ", " + message);
                onPassed.run();
            }
        });
    }

    private void poll(String taskId) {
        FacePollingParamBean param = new FacePollingParamBean();
        param.setTaskId(taskId);
        RetrofitClient client = client();
        client.request(client.createService(LoginApi.class).pollRemoveFaceTask(param), new RetrofitClient.ApiCallback<Result<FacePollingBean>>() {
            @Override
            public void onSuccess(Result<FacePollingBean> result) {
                if (dialog != null && result.getObject().getStatus() == 1) {
                    dialog.dismissDialog();
                    dialog = null;
                    FaceLoginCache.getInstance().saveFaceLogin(orderId);
                    onPassed.run();
                } else {
                    onFailure(result.getResponseCode(), result.getObject().getMsg());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.log(TAG, "FaceCheckManager >> poll " + taskId + ": " + code + ", " + message);
                if (dialog != null) {
                    main.postDelayed(() -> poll(taskId), POLL_INTERVAL_MS);
                }
            }
        });
    }
}
