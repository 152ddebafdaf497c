package app.module.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.view.DialogUtils;

import org.json.JSONObject;

/**
 * 对话框处理
 */
public class DialogHandler {

    /**
     * Lazy singleton with double-checked locking. The volatile field stops other threads from
     * seeing a partly built instance.
     */
    public static DialogHandler getInstance() {
        if (instance == null) {
            synchronized (DialogHandler.class) {
                if (instance == null) {
                    instance = new DialogHandler();
                }
            }
        }
        return instance;
    }

    public static volatile DialogHandler instance;

    public void handleDialogMessage(Activity activity, AlertDialogAttrsBean alertDialogAttrs, String payload) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String type = jsonObject.optString("type");
            String content = jsonObject.optString("content");
            //content为空 不展示提示框 也不弹出通知
            if (TextUtils.isEmpty(content)) return;
            // Type 1111 shows the loading dialog and 2222 dismisses it. Any other type, including
            // a missing one, dismisses it and shows content as an alert.
            if (type.equals("1111")) {
                // 等待中
                DialogUtils.showLoadingDialog(activity, alertDialogAttrs);
            } else if (type.equals("2222")) {
                DialogUtils.dismissLoadingDialog();
            } else {
                //展示提示框
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showAlertDialog(activity, alertDialogAttrs, content, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON only dismisses the loading dialog and shows nothing.
            DialogUtils.dismissLoadingDialog();
        }
    }
}
