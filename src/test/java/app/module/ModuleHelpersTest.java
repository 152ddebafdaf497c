package app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvefen.rental.AppTestBase;
import com.selsalio.sdk.model.CloudGameLoginBean;
import com.selsalio.sdk.view.DialogUtils;
import com.selsalio.sdk.view.LoadingDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.module.dialog.CheckInfoHolder;
import app.module.dialog.DialogHandler;
import app.module.game.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class ModuleHelpersTest {

    @Test
    public void dialogMessagesShowAndCloseTheLoadingDialogOrAlert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHandler.getInstance().handleDialogMessage(activity, null, "{\"type\":\"1111\",\"content\":\"请稍候\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        DialogHandler.getInstance().handleDialogMessage(activity, null, "{\"type\":\"2222\",\"content\":\"完成\"}");
        assertFalse(loading.isShowing());
        DialogHandler.getInstance().handleDialogMessage(activity, null, "{\"type\":\"3333\",\"content\":\"账号异常\"}");
        assertEquals("账号异常", AppTestBase.alert());
        DialogUtils.dismissAlertDialog();
    }

    @Test
    public void checkPayloadsTellWhetherTheDeviceInfoChanges() {
        CloudGameLoginBean login = new CloudGameLoginBean();
        login.setPayload("{\"orderId\":\"100001\",\"deviceInfo\":{\"androidId\":\"a-1\"}}");
        CheckInfoHolder.getInstance().parsePayload(login);
        JSONObject one = JSON.parseObject(CheckInfoHolder.getInstance().toJsonCheckType1());
        assertEquals(1, one.getIntValue("checkType"));
        assertEquals(1, one.getIntValue("changeDeviceInfo"));
        JSONObject two = JSON.parseObject(CheckInfoHolder.getInstance().toJsonCheckType2());
        assertEquals(2, two.getIntValue("checkType"));
        assertFalse(two.containsKey("changeDeviceInfo"));
        login.setPayload("{\"orderId\":\"100001\"}");
        CheckInfoHolder.getInstance().parsePayload(login);
        assertEquals(2, JSON.parseObject(CheckInfoHolder.getInstance().toJsonCheckType1()).getIntValue("changeDeviceInfo"));
    }

    @Test
    public void wechatBridgeScriptIsReadFromTheAssets() throws Exception {
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/wechat-js-bridge-mockup.js")), StandardCharsets.UTF_8);
        assertEquals(asset, GameUtils.readWechatBridgeJs(RuntimeEnvironment.getApplication()));
    }
}
