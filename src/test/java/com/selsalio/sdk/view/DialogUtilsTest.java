/*
 * Checks the static DialogUtils helpers against their real layouts under Robolectric. Each test
 * shows a dialog on a freshly built Activity, gets it back with ShadowDialog.getLatestDialog,
 * reads texts and visibilities by resource id, clicks buttons, and then closes it through the
 * matching dismiss helper. AppContext is initialised with the Robolectric application before every
 * test, before any dialog is shown.
 */
package com.selsalio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertShowsOrderOrNetworkFailureAndClosesOnItsButton() {
        // With both a message and an order number, the dialog shows the number after a label
        // prefix and hides the hide_ll row.
        DialogUtils.showAlertDialog(activity, null, "账号已被占用", "1024");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号已被占用", text(dialog, R.id.msg));
        assertEquals("订单编号:1024", text(dialog, R.id.orderVal));
        assertEquals(View.GONE, dialog.findViewById(R.id.hide_ll).getVisibility());
        assertEquals("确 定", text(dialog, R.id.new_confirm_btn));
        // The single confirm button closes the dialog itself; no listener is passed.
        dialog.findViewById(R.id.new_confirm_btn).performClick();
        assertFalse(dialog.isShowing());

        // With an empty message and order, the message falls back to the network-failure text from
        // Constants.HttpStatus and the order line is hidden.
        DialogUtils.showAlertDialog(activity, null, "", "");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage(), text(dialog, R.id.msg));
        assertEquals(View.GONE, dialog.findViewById(R.id.orderVal).getVisibility());
        DialogUtils.dismissAlertDialog();
    }

    @Test
    public void styledRetryDialogTellsItsButtonsApart() {
        // The style gives corner radii, normal and pressed gradient colours and a button
        // orientation; with pressed colours present, the confirm button's background becomes a
        // StateListDrawable, as checked below.
        AlertDialogAttrsBean style = JSON.parseObject("{\"bgRoundCorner\":8,\"buttonBean\":{\"btnRoundCorner\":20,"
                + "\"btnNormalGradients\":[\"#FF8A00\",\"#F85836\"],\"btnPressGradients\":[\"#C06000\",\"#B83A1F\"],"
                + "\"btnOrientation\":1}}", AlertDialogAttrsBean.class);
        // Both buttons report to one listener, so the recorded ids show which button was pressed
        // and in what order.
        List<Integer> clicked = new ArrayList<>();
        DialogUtils.showRetryDialog(activity, style, "登录失败", null, v -> clicked.add(v.getId()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重试", text(dialog, R.id.confirm_btn));
        assertEquals("稍后", text(dialog, R.id.cancel_btn));
        // The retry dialog uses the confirm_btn and cancel_btn pair, so the single new_confirm_btn
        // stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.new_confirm_btn).getVisibility());
        assertTrue(dialog.findViewById(R.id.confirm_btn).getBackground() instanceof StateListDrawable);
        dialog.findViewById(R.id.confirm_btn).performClick();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals(List.of(R.id.confirm_btn, R.id.cancel_btn), clicked);
        DialogUtils.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changeIpDialogPutsEachLabelOnItsButton() {
        // The two strings after the message are the cancel label and then the confirm label; the
        // assertions would catch a swap.
        DialogUtils.showChangeIpDialog(activity, null, false, "网络异常", "取消", "切换IP", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", text(dialog, R.id.cancel_btn));
        assertEquals("切换IP", text(dialog, R.id.confirm_btn));
        DialogUtils.dismissDialog();
    }

    @Test
    public void loadingDialogSpinsUntilDismissed() {
        DialogUtils.showLoadingDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中...", text(dialog, R.id.title));
        assertTrue(dialog.findViewById(R.id.loading_custom) instanceof CustomLoading);
        // Runs two seconds of main-looper time while the CustomLoading view is showing, so its
        // posted work executes before dismissal is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        DialogUtils.dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }
}
