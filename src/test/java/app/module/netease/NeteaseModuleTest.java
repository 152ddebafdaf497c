package app.module.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvefen.rental.AppTestBase;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.view.AlertDialogPermission;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import rental.server.RentalServer;

/**
 * NetEase orders (goods 100030, autoType 1) as ChildModule hands them on, started from the app's screen; the app's
 * accessibility service then sees the game's window.
 */
public class NeteaseModuleTest extends AppTestBase {
    private static final String GAME = "com.example.neteasegame";
    private static final String RECORD = "api/order/loginClient/recordMobileLoginResult";
    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid");

    private void grantAccessibility() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, NeteaseLoginService.class).flattenToString());
    }

    /** With the three rights granted, starts the order and waits for the game. */
    private void launchGame() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        grantAccessibility();
        activity.getContentResolver().takePersistableUriPermission(FOLDER, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install(GAME);
        start("100030");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    /** An account field, a password field and a "登录" button. */
    private static AccessibilityNodeInfo[] loginWindow() {
        AccessibilityNodeInfo[] nodes = {node(null), node(null), node("登录")};
        nodes[0].setEditable(true);
        nodes[1].setEditable(true);
        nodes[1].setPassword(true);
        nodes[2].setClickable(true);
        return nodes;
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        return node;
    }

    /** The service gets an event of the game's window, which holds the nodes. */
    private static void showWindow(AccessibilityNodeInfo... nodes) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo node : nodes) {
            shadowOf(root).addChild(node);
        }
        NeteaseLoginService service = Robolectric.setupService(NeteaseLoginService.class);
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(GAME);
        service.onAccessibilityEvent(event);
    }

    private static String typed(AccessibilityNodeInfo field) {
        Pair<Integer, Bundle> action = shadowOf(field).getPerformedActionsWithArgs().get(0);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_TEXT, (int) action.first);
        return action.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString();
    }

    private JSONObject recorded() throws Exception {
        await(() -> !RentalServer.received(RECORD).isEmpty());
        return JSON.parseObject(RentalServer.received(RECORD).get(0));
    }

    private AlertDialogPermission guide() throws Exception {
        install(GAME);
        start("100030");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogPermission);
        return (AlertDialogPermission) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedRightsLaunchTheGameWhereTheServiceEntersTheAccount() throws Exception {
        launchGame();
        assertEquals(List.of(PluginConstants.JSMessage.JSMESSAGE_OK.getCode()), events);
        assertTrue(RentalServer.received(RECORD).isEmpty());
        AccessibilityNodeInfo[] window = loginWindow();
        showWindow(window);

        JSONObject recorded = recorded();
        assertEquals("rent_100030@163.com", typed(window[0]));
        assertEquals("pw-100030", typed(window[1]));
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(window[2]).getPerformedActions());
        assertEquals("100030", recorded.getString("loginPassword"));
        assertEquals(1, recorded.getIntValue("loginResult"));
        assertEquals(1, recorded.getIntValue("wyLoginType"));
        AccessibilityNodeInfo[] again = loginWindow();
        showWindow(again);
        assertTrue(shadowOf(again[0]).getPerformedActions().isEmpty());
    }

    /** A title that holds "登录" is no button. */
    @Test
    public void windowWithoutTheLoginFieldsRecordsZero() throws Exception {
        launchGame();
        showWindow(node("账号登录"));
        JSONObject recorded = recorded();
        assertEquals(0, recorded.getIntValue("loginResult"));
        assertFalse(recorded.getString("referres").isEmpty());
    }

    @Test
    public void missingRightsShowTheGuideUntilTheyAreGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AlertDialogPermission guide = guide();
        Button window = guide.findViewById(R.id.btnFlowWindowBtn);
        assertEquals("浮窗权限已开启", window.getText().toString());
        assertFalse(window.isEnabled());

        guide.findViewById(R.id.btnAccessibilityServiceBtn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        guide.findViewById(R.id.btnFileRoot).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        grantAccessibility();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FOLDER));
        assertFalse(guide.isShowing());
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void unrecordedLoginEndsInTheAlert() throws Exception {
        AlertDialogPermission guide = guide();
        guide.findViewById(R.id.btnFlowWindowBtn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        RentalServer.stop();
        ShadowSettings.setCanDrawOverlays(true);
        grantAccessibility();
        activity.getContentResolver().takePersistableUriPermission(FOLDER, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        showWindow(loginWindow());
        await(() -> Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage().equals(alert()));
    }
}
