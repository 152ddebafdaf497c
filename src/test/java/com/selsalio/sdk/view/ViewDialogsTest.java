/*
 * Exercises the custom dialog classes directly, each built on a fresh Activity: the permission
 * guide, the face-check countdown, the speed panel, the web panel and the login-finish banner.
 * Tests append listener calls to the events list and compare the whole list at the end, which
 * checks both which callbacks fired and their order. Where a dialog runs its own timer, the test
 * reads private fields by reflection and runs the timer task by hand instead of waiting. JUnit
 * makes a new instance for each test, so events starts empty every time.
 */
package com.selsalio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalio.sdk.R;
import com.selsalio.sdk.ui.web.ChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ViewDialogsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field inherited from a
     * superclass would throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void permissionGuideShowsGrantedAndMissingPermissionsAndOpensTheNotice() {
        // The window permission is marked granted, the accessibility permission missing, and the
        // file-manager row hidden.
        AlertDialogPermission dialog = new AlertDialogPermission.Builder(activity)
                .setTitle("需要以下权限")
                .showWindowPermissionLayout(true).setWindowPermissionState(true)
                .showAccessibilityPermissionLayout(true).setAccessibilityPermissionState(false)
                .showFileManagerPermissionLayout(false)
                .openWindowPermission(v -> events.add("window"))
                .openAccessibilityPermission(v -> events.add("accessibility"))
                .closePermissionDialog(v -> events.add("close"))
                .build();
        dialog.showDialog();
        Button window = dialog.findViewById(R.id.btnFlowWindowBtn);
        Button accessibility = dialog.findViewById(R.id.btnAccessibilityServiceBtn);
        assertEquals("浮窗权限已开启", window.getText().toString());
        // A granted permission's button is disabled, so it never adds "window" to events; the
        // final list confirms this.
        assertFalse(window.isEnabled());
        assertEquals("开启无障碍权限", accessibility.getText().toString());
        assertTrue(accessibility.isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnFileRoot).getVisibility());
        accessibility.performClick();

        // Tapping the description starts ChooseActivity; the started intent is then used to build
        // that activity so its WebView can be inspected.
        dialog.findViewById(R.id.windowDesc).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        // The WebView sits two levels below the content root: the first child of the first child
        // of android.R.id.content.
        ViewGroup contain = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) ((ViewGroup) contain.getChildAt(0)).getChildAt(0);
        // Only the tail of the loaded URL, the notice path and id, is compared.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("notice-detail-jg?id=966"));
        notice.findViewById(R.id.close).performClick();
        assertTrue(notice.isFinishing());

        dialog.findViewById(R.id.closeImg).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("accessibility", "close"), events);
    }

    @Test
    public void faceCheckCountsDownToZeroThenOffersCloseAndWait() throws Exception {
        FaceCheckDialog dialog = new FaceCheckDialog.Builder(activity)
                .setCallListener(() -> events.add("close")).build();
        dialog.showDialog();
        // the dialog's one-second timer is stopped; its task is ticked here instead of waiting
        ((Timer) field(dialog, "mTimer")).cancel();
        // The task object outlives its cancelled timer; each run() call performs one tick
        // synchronously on the test thread.
        TimerTask tick = (TimerTask) field(dialog, "mTimerTask");
        TextView minutes = dialog.findViewById(R.id.tv_minutes);
        TextView seconds = dialog.findViewById(R.id.tv_second);
        View buttons = dialog.findViewById(R.id.hide_ll);
        // The countdown starts at two minutes, which is 120 one-second ticks.
        assertEquals("02:00", minutes.getText() + ":" + seconds.getText());
        // 119 ticks take 120 seconds down to 1, and the button row stays hidden until the count
        // reaches zero.
        for (int i = 0; i < 119; i++) tick.run();
        assertEquals("00:01", minutes.getText() + ":" + seconds.getText());
        assertEquals(View.GONE, buttons.getVisibility());
        // The 120th tick reaches 00:00 and reveals the close and wait buttons.
        tick.run();
        assertEquals("00:00", minutes.getText() + ":" + seconds.getText());
        assertEquals(View.VISIBLE, buttons.getVisibility());

        dialog.findViewById(R.id.close_btn).performClick();
        assertEquals(Arrays.asList("close"), events);
        // Continue waiting hides the buttons again and restarts at 02:00 without calling the close
        // listener; events still holds only "close".
        dialog.findViewById(R.id.continue_wait_btn).performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals("02:00", minutes.getText() + ":" + seconds.getText());
        dialog.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speedPanelListsSpeedsInTwoColumnsAndColoursTheDelay() {
        // The delay is 65 ms and there are three speed labels.
        GameSpeedCheckDialog dialog = new GameSpeedCheckDialog(activity, R.style.U_CustomDialog, 65,
                Arrays.asList("1M", "2M", "4M"), null, false);
        dialog.setListener(new GameSpeedCheckDialog.Listener() {
            public void onByteRate(int position) { events.add("rate " + position); }
            public void exitGame() { events.add("exit"); }
            public void onCancel() { events.add("cancel"); }
        });
        dialog.show();
        ViewGroup grid = dialog.findViewById(R.id.rvData);
        ViewGroup firstRow = (ViewGroup) grid.getChildAt(0);
        // Three items in two columns make two rows: two items in the first and one, "4M", in the
        // second.
        assertEquals(2, grid.getChildCount());
        assertEquals(2, firstRow.getChildCount());
        LinearLayout first = (LinearLayout) firstRow.getChildAt(0);
        LinearLayout second = (LinearLayout) firstRow.getChildAt(1);
        TextView third = ((ViewGroup) grid.getChildAt(1)).getChildAt(0).findViewById(R.id.tvName);
        assertEquals("4M", third.getText().toString());
        // Position 0 starts selected; clicking the second item moves the selection and reports
        // onByteRate(1), and idle runs the posted list update.
        assertTrue(first.isSelected());
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());

        assertEquals("延迟：65ms", ((TextView) dialog.findViewById(R.id.tvTime)).getText().toString());
        View delay = dialog.findViewById(R.id.llBg);
        // A 65 ms delay gives the yellow background and 30 ms gives green, so the boundary between
        // them lies somewhere in 31..65.
        assertEquals(R.drawable.u_shape_yellow, shadowOf(delay.getBackground()).getCreatedFromResId());
        dialog.netDelay(30);
        assertEquals(R.drawable.u_shape_green, shadowOf(delay.getBackground()).getCreatedFromResId());

        // Back calls onCancel and closes the panel; exitGame is not called, as the events list
        // shows.
        dialog.findViewById(R.id.tvBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("rate 1", "cancel"), events);
    }

    @Test
    public void webPanelLoadsItsPageAndLoginBannerReportsTheFinish() {
        // The loopback address with port 1 is only checked as the loaded URL; the page content is
        // never examined.
        WebDialog web = new WebDialog(activity, R.style.U_CustomDialog, "http://127.0.0.1:1/help");
        web.show();
        // The WebView is the first child of fl_contain's first child.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.fl_contain)).getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1:1/help", shadowOf(page).getLastLoadedUrl());
        // The version label is compared in full, prefix included.
        assertEquals("软件版本号：V0", ((TextView) web.findViewById(R.id.version)).getText().toString());
        web.findViewById(R.id.close).performClick();
        assertFalse(web.isShowing());

        LoginFinishDialog banner = new LoginFinishDialog(activity, R.style.U_CustomDialog);
        // The button fires the finish listener once, and the banner dismisses itself.
        banner.setListener(() -> events.add("finish"));
        banner.show();
        banner.findViewById(R.id.btnLoginFinish).performClick();
        assertFalse(banner.isShowing());
        assertEquals(Arrays.asList("finish"), events);
    }
}
