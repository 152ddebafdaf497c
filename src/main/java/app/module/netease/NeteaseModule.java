package app.module.netease;

import app.module.base.DefaultModule;
import app.network.RetrofitClient;
import app.network.api.LoginApi;
import app.scan.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.ResultListener;
import com.selsalio.sdk.model.AccessibilityBean;
import com.selsalio.sdk.model.CodeBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.NetEaseLoginResultBean;
import com.selsalio.sdk.model.StartGameInfoBean;
import com.selsalio.sdk.view.AlertDialogPermission;
import com.selsalio.sdk.view.DialogUtils;

/**
 * The NetEase (native auth) order: autoType AUTH_NATIVE. The decrypted enter code holds the
 * account ({userName, password, neteaseType}), kept in an AccessibilityBean. Once the overlay,
 * accessibility and folder rights are granted the game is launched; NeteaseLoginService enters the
 * account there and records the outcome.
 */
public class NeteaseModule extends DefaultModule implements IModuleOrder {

    public static final String TAG = "b";
    /** The request code of the settings screens that the permission guide opens. */
    public static final int REQUEST_PERMISSION = 0x4e45;

    public ResultListener resultListener;

    public Activity activity;

    /**
     * 登录密码
     */
    public String loginPassword;

    public GameInfoBean gameInfo;

    public StartGameInfoBean startGameInfo;

    public CodeBean codeBean;

    public AlertDialogAttrsBean dialogAttrs;

    public AccessibilityBean accessibilityBean;

    public AlertDialogPermission permissionDialog;

    @Override
    public void initParams(Object... arg) {
        // Positional: activity, login password, game info, start info, code bean, dialog
        // attributes (ChildModule.onStartGame).
        this.activity = (Activity) arg[0];
        this.loginPassword = (String) arg[1];
        this.gameInfo = (GameInfoBean) arg[2];
        this.startGameInfo = (StartGameInfoBean) arg[3];
        this.codeBean = (CodeBean) arg[4];
        this.dialogAttrs = (AlertDialogAttrsBean) arg[5];
    }

    @Override
    public void release() {
        // 释放资源
        RetrofitClient.getInstance().cancel();
        DialogUtils.dismissLoadingDialog();
        DialogUtils.dismissDialog();
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
        activity = null;
        gameInfo = null;
        startGameInfo = null;
        codeBean = null;
        dialogAttrs = null;
        accessibilityBean = null;
        permissionDialog = null;

        resultListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from a screen the guide opened. The folder picker hands back the folder whose
        // access is kept; then the rights are checked again.
        if (REQUEST_PERMISSION != requestCode) {
            return;
        }
        if (Activity.RESULT_OK == resultCode && data != null) {
            activity.getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        checkPermissions();
    }

    @Override
    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void start() {

        Logger.log(TAG, "Auth >> OrderNeteaseModule start >> " + JSON.toJSONString(gameInfo) + ", " + JSON.toJSONString(startGameInfo));

        if (resultListener != null) {
            PluginConstants.JSMessage m = PluginConstants.JSMessage.JSMESSAGE_OK;
            resultListener.onCallback(m.getCode(), m.getMessage(), null);
        }
        DialogUtils.dismissLoadingDialog();

        String enterCode = KSModule.decrypt(startGameInfo.getEnterCode(), PluginConstants.getInitMode());
        accessibilityBean = JSON.parseObject(enterCode, AccessibilityBean.class);
        accessibilityBean.setLoginPassword(loginPassword);
        accessibilityBean.setCurGamePackage(gameInfo.getPackageName());
        accessibilityBean.setRequestCode(codeBean.getId());
        checkPermissions();
    }

    /**
     * Launches the game when all three rights are granted; otherwise shows the permission guide
     * with each right's state, its buttons opening the matching settings screen.
     */
    public final void checkPermissions() {
        boolean window = Settings.canDrawOverlays(activity);
        String services = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        boolean accessibility = services != null && services.contains(activity.getPackageName() + "/");
        boolean files = !activity.getContentResolver().getPersistedUriPermissions().isEmpty();
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
        if (window && accessibility && files) {
            launchGame();
            return;
        }
        permissionDialog = new AlertDialogPermission.Builder(activity)
                .setTitle("开启上号权限")
                .setTitleDesc("网易账号自动上号需要以下权限")
                .setDialogStyle(dialogAttrs)
                .showWindowPermissionLayout(true)
                .setWindowPermissionState(window)
                .openWindowPermission(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettings(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .showAccessibilityPermissionLayout(true)
                .setAccessibilityPermissionState(accessibility)
                .openAccessibilityPermission(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettings(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                })
                .showFileManagerPermissionLayout(true)
                .setFileManagerPermissionState(files)
                .openFileManagerPermission(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSettings(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
                    }
                })
                .closePermissionDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 不做处理
                    }
                })
                .build();
        permissionDialog.showDialog();
    }

    public final void openSettings(Intent intent) {
        activity.startActivityForResult(intent, REQUEST_PERMISSION);
    }

    /**
     * 打开游戏，由 NeteaseLoginService 填入账号
     */
    public final void launchGame() {
        accessibilityBean.setStartNetEase(true);
        NeteaseLoginService.order = this;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(accessibilityBean.getCurGamePackage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 上报上号结果
     */
    public final void recordLoginResult(int loginResult, String referres) {
        NetEaseLoginResultBean resultBean = new NetEaseLoginResultBean();
        resultBean.setLoginPassword(loginPassword);
        resultBean.setLoginResult(loginResult);
        resultBean.setReferres(referres);
        resultBean.setWyLoginType(accessibilityBean.getNeteaseType());
        RetrofitClient.getInstance().init(PluginConstants.ServerUrls.getApiUrl(), PluginConstants.buildHeader(), PluginConstants.isDebug())
                .request(RetrofitClient.getInstance().createService(LoginApi.class).recordMobileLoginResult(resultBean), new RetrofitClient.ApiCallback<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        Logger.log("main", "基础流程 >> OrderNeteaseModule recordMobileLoginResult onSuccess:" + result.getObject());
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        Logger.log("main", "基础流程 >> OrderNeteaseModule recordMobileLoginResult onFailure:" + code + ", error:" + error);
                        Logger.report(loginPassword);
                        DialogUtils.showAlertDialog(activity, dialogAttrs, error, gameInfo == null ? null : gameInfo.getId());
                    }
                });
    }
}
