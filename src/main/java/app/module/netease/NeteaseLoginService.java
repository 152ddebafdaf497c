package app.module.netease;

import android.accessibilityservice.AccessibilityService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.selsalio.sdk.model.AccessibilityBean;

/**
 * Enters a NetEase order's account into the game. NeteaseModule hands itself over, its
 * AccessibilityBean set to startNetEase, before it launches the game; the first window of the
 * game's package then gets the user name in its account field and the password in its password
 * field, and its "登录" button is clicked. The outcome goes to NeteaseModule.recordLoginResult: 1
 * when the login was entered, 0 when the window has no such fields or button.
 */
public class NeteaseLoginService extends AccessibilityService {
    /** The order handed over, until its outcome is recorded. */
    public static NeteaseModule order;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        NeteaseModule module = order;
        AccessibilityBean bean = module == null ? null : module.accessibilityBean;
        if (bean == null || !bean.isStartNetEase() || bean.isWaitRequestResult()
                || !TextUtils.equals(bean.getCurGamePackage(), event.getPackageName())) {
            return;
        }
        // account field, password field, login button
        AccessibilityNodeInfo[] found = new AccessibilityNodeInfo[3];
        find(getRootInActiveWindow(), found);
        bean.setWaitRequestResult(true);
        order = null;
        if (found[0] == null || found[1] == null || found[2] == null) {
            module.recordLoginResult(0, "游戏登录页没有账号、密码输入框或登录按钮");
            return;
        }
        setText(found[0], bean.getUserName());
        setText(found[1], bean.getPassword());
        found[2].performAction(AccessibilityNodeInfo.ACTION_CLICK);
        module.recordLoginResult(1, "已填入账号并登录");
    }

    private static void find(AccessibilityNodeInfo node, AccessibilityNodeInfo[] found) {
        if (node == null) {
            return;
        }
        CharSequence text = node.getText();
        if (node.isEditable()) {
            int field = node.isPassword() ? 1 : 0;
            found[field] = found[field] == null ? node : found[field];
        } else if (found[2] == null && text != null && text.toString().contains("登录")) {
            AccessibilityNodeInfo parent = node.getParent();
            found[2] = node.isClickable() ? node : parent != null && parent.isClickable() ? parent : null;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            find(node.getChild(i), found);
        }
    }

    private static void setText(AccessibilityNodeInfo field, String text) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        field.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    @Override
    public void onInterrupt() {
    }
}
