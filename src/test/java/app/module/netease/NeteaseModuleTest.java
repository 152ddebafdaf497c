package app.module.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import rental.server.RentalServer;

/** NetEase orders (goods 100030, autoType 1) as ChildModule hands them on, started from the app's screen. */
public class NeteaseModuleTest extends AppTestBase {
    private static final String GAME = "com.example.neteasegame";
    private static final String RECORD = "api/order/loginClient/recordMobileLoginResult";
    private static final Uri FOLDER = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid");

    private void grantAccessibility() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, activity.getPackageName() + "/.LoginService");
    }

    private AlertDialogPermission guide() throws Exception {
        install(GAME);
        start("100030");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogPermission);
        return (AlertDialogPermission) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedRightsLaunchTheGameAndRecordTheLogin() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        grantAccessibility();
        activity.getContentResolver().takePersistableUriPermission(FOLDER, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install(GAME);
        start("100030");
        await(() -> !RentalServer.received(RECORD).isEmpty());

        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(List.of(PluginConstants.JSMessage.JSMESSAGE_OK.getCode()), events);
        JSONObject recorded = JSON.parseObject(RentalServer.received(RECORD).get(0));
        assertEquals("100030", recorded.getString("loginPassword"));
        assertEquals(1, recorded.getIntValue("loginResult"));
        assertEquals(1, recorded.getIntValue("wyLoginType"));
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
        await(() -> Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage().equals(alert()));
    }
}
