package app.order.scan;

import app.module.base.DefaultModule;
import app.network.RetrofitClient;
import app.network.api.LoginApi;
import app.safeguard.ScreenCapture;
import app.scan.FloatProgressWindow;
import app.scan.FloatTextWindow;
import app.scan.ImageHash;
import app.scan.ImageSimilarity;
import app.scan.log.Logger;
import app.storage.SharedPrefsStore;
import app.transfer.CloudTransferManager;
import app.util.AppContext;
import app.util.ScreenUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.ResultListener;
import com.selsalio.sdk.model.CodeBean;
import com.selsalio.sdk.model.CodeLoginCheckWriteBean;
import com.selsalio.sdk.model.FastPlayTask;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.GetBackDataBean;
import com.selsalio.sdk.model.PollQrCode2CloudTaskRet;
import com.selsalio.sdk.view.DialogUtils;

import ui.components.BitmapLuminanceSource;

/**
 * The QR-scan order (GameInfoBean.qrCodeLogin 1): the game is launched under a floating button; a
 * tap captures the screen (while ScanCaptureService runs), and a shot that looks like one of the
 * QR-login templates is decoded. getBackData is then polled for the order; a final answer hands the
 * code to CloudTransferManager, whose cloud task is polled until the cloud phone has logged in,
 * which ends the scan. The waits and the number of requests come from the first getBackData answer
 * of each scan. Runs on the main thread.
 */
public class OrderScanModule extends DefaultModule implements IModuleOrder,
        FloatProgressWindow.FloatListener, ScreenCapture.CaptureCallback {
    public static final String TAG = "scan";
    /** The request code of the screen-capture consent. */
    public static final int CAPTURE_REQUEST_CODE = 2222;
    /**
     * A shot is taken for the QR-login screen when its colour histogram is this close to one of the
     * templates', or its average hash differs from one's in at most MAX_HASH_DISTANCE of 1024 bits.
     */
    public static final double MIN_SIMILARITY = 0.8;
    public static final int MAX_HASH_DISTANCE = 200;

    public Activity activity;
    public String orderId;
    public GameInfoBean gameInfo;
    public AlertDialogAttrsBean dialogAttrs;
    public CodeBean codeBean;
    public ResultListener resultListener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The screen-capture consent, kept for the next taps. */
    public int captureResultCode;
    public Intent captureData;
    /** The binding of ScanCaptureService, from the consent to release(). */
    public ServiceConnection captureConnection;
    public ScreenCapture capture;
    public boolean matched;
    public String qrCode;
    /** Requests left for this scan; below 0 until the first getBackData answer sets it. */
    public int remainingCount = -1;
    public int waitSeconds;

    @Override
    public void initParams(Object... arg) {
        // activity, order id, game info, dialog attributes, code bean (ChildModule)
        this.activity = (Activity) arg[0];
        this.orderId = (String) arg[1];
        this.gameInfo = (GameInfoBean) arg[2];
        this.dialogAttrs = (AlertDialogAttrsBean) arg[3];
        this.codeBean = (CodeBean) arg[4];
    }

    @Override
    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void start() {
        Logger.log(TAG, "Scan >> OrderScanModule start >> " + orderId);
        if (resultListener != null) {
            PluginConstants.JSMessage m = PluginConstants.JSMessage.JSMESSAGE_OK;
            resultListener.onCallback(m.getCode(), m.getMessage(), null);
        }
        DialogUtils.dismissLoadingDialog();
        IPChangeManager.changeIp(activity, gameInfo);
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(gameInfo.getPackageName()));
        FloatProgressWindow.getInstance(activity).setListener(this);
        FloatProgressWindow.getInstance(activity).show(dialogAttrs);
    }

    /** A tap on the floating button: the first one asks for the consent, later ones capture. */
    @Override
    public void onTap() {
        FloatProgressWindow.getInstance(activity).showProgress();
        if (captureData == null) {
            MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
            activity.startActivityForResult(manager.createScreenCaptureIntent(), CAPTURE_REQUEST_CODE);
        } else {
            capture();
        }
    }

    @Override
    public void onClose() {
        release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE_REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            scanEnded("未允许截屏，无法识别二维码");
            return;
        }
        captureResultCode = resultCode;
        captureData = data;
        // The projection is given only while a foreground service of type mediaProjection runs.
        captureConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                capture();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        AppContext.getContext().bindService(new Intent(activity, ScanCaptureService.class), captureConnection, Context.BIND_AUTO_CREATE);
    }

    public void capture() {
        if (capture != null) {
            capture.release();
        }
        capture = new ScreenCapture(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        capture.setLogKey(orderId);
        capture.start(captureResultCode, captureData, this);
    }

    @Override
    public void onFail(String error) {
        Logger.log(TAG, "Scan >> capture fail >> " + error);
        scanEnded("截屏失败，请重试");
    }

    /** The shot, as base64: matched against the templates BaseModule loaded, then decoded. */
    @Override
    public void onSuccess(String imageData) {
        Bitmap shot = ImageSimilarity.decodeBase64(imageData);
        matched = false;
        ImageSimilarity.getInstance().setListener((s1, s2, s3, s4) ->
                matched |= Math.max(Math.max(s1, s2), Math.max(s3, s4)) >= MIN_SIMILARITY);
        ImageSimilarity.getInstance().compareBitmap(shot);
        ImageHash.getInstance().setListener((d1, d2, d3, d4) -> {
            for (int d : new int[]{d1, d2, d3, d4}) {
                matched |= d >= 0 && d <= MAX_HASH_DISTANCE;
            }
        });
        ImageHash.getInstance().matchTemplates(shot);
        qrCode = matched ? decodeQrCode(shot) : null;
        Logger.log(TAG, "Scan >> matched:" + matched + ", qrCode:" + (qrCode != null));
        if (qrCode == null) {
            scanEnded("未识别到二维码，请打开游戏的扫码登录页后再点");
            return;
        }
        remainingCount = -1;
        requestBackData();
    }

    /** The text of the QR code in the bitmap, or null if there is none. */
    public static String decodeQrCode(Bitmap bitmap) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    public void requestBackData() {
        CodeLoginCheckWriteBean param = new CodeLoginCheckWriteBean();
        param.setLoginPassword(orderId);
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).getBackData(param),
                        new RetrofitClient.ApiCallback<Result<GetBackDataBean>>() {
                            @Override
                            public void onSuccess(Result<GetBackDataBean> data) {
                                onBackData(data.getObject());
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                tip(message);
                                next(OrderScanModule.this::requestBackData);
                            }
                        });
    }

    /** Status 0 is still running; any other answer hands the code on (force2Cloud 1: without asking). */
    public void onBackData(GetBackDataBean backData) {
        if (remainingCount < 0) {
            remainingCount = toInt(backData.getReqCount());
        }
        waitSeconds = toInt(backData.getOneReqWaitTime());
        tip(backData.getReferres());
        if (backData.getStatus() == 0 && backData.getForce2Cloud() != 1) {
            next(this::requestBackData);
            return;
        }
        CloudTransferManager.getInstance().init(activity, qrCode, backData.getForce2Cloud());
        CloudTransferManager.getInstance().showTransferPrompt(backData.getReferres(), this::pollCloudTask);
    }

    /** Polls the cloud task CloudTransferManager stored until it reports status 1, logged in. */
    public void pollCloudTask() {
        PollQrCode2CloudTaskRet ret = new PollQrCode2CloudTaskRet();
        ret.setId(SharedPrefsStore.getInstance(activity).getString("taskId", ""));
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(),
                PluginConstants.buildHeader(),
                PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).pollQrCodeCloudTask(ret),
                        new RetrofitClient.ApiCallback<Result<FastPlayTask>>() {
                            @Override
                            public void onSuccess(Result<FastPlayTask> data) {
                                tip(data.getObject().getMsg());
                                if (data.getObject().getStatus() == 1) {
                                    release();
                                } else {
                                    next(OrderScanModule.this::pollCloudTask);
                                }
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                tip(message);
                                next(OrderScanModule.this::pollCloudTask);
                            }
                        });
    }

    /** Runs the poll after the server's wait while requests are left; else the scan ends. */
    public void next(Runnable poll) {
        if (--remainingCount <= 0) {
            scanEnded("扫码上号超时，请重新扫码");
            return;
        }
        handler.postDelayed(poll, waitSeconds * 1000L);
    }

    /** Shows why, and lets the floating button be tapped for another scan. */
    public void scanEnded(String text) {
        tip(text);
        FloatProgressWindow.getInstance(activity).showText();
    }

    public void tip(String text) {
        if (!TextUtils.isEmpty(text)) {
            FloatTextWindow.getInstance(activity).showText(text);
        }
    }

    /** The number in one of GetBackDataBean's untyped fields (Gson reads JSON numbers as Double). */
    public static int toInt(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        RetrofitClient.getInstance().cancel();
        if (capture != null) {
            capture.release();
            capture.stopProjection();
            capture = null;
        }
        if (captureConnection != null) {
            AppContext.getContext().unbindService(captureConnection);
            captureConnection = null;
        }
        if (FloatProgressWindow.instance != null) {
            FloatProgressWindow.instance.dismiss();
        }
        if (FloatTextWindow.instance != null) {
            FloatTextWindow.instance.dismiss();
        }
        captureData = null;
        activity = null;
        gameInfo = null;
        dialogAttrs = null;
        resultListener = null;
    }
}
