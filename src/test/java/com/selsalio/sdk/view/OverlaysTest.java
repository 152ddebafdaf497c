/*
 * Covers windows added straight to the window manager rather than shown by an Activity: the
 * FloatDialogUtils tip window and the ToastUtils toasts. Each check finds the newest window in
 * WindowManagerGlobal's view list and reads its views by id. The main looper is drained before
 * asserting that a view has lost its parent, so removals posted to the main thread have run.
 * AppContext is initialised with the application before each test.
 */
package com.selsalio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.selsalio.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;
import ui.toast.ToastUtils;

/** The floating tip window and the toasts: windows of their own over the app. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.init(app);
    }

    /**
     * The last entry of the global list is the window added most recently; get throws if no window
     * exists.
     */
    private static View lastWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tipWindowShowsOverOtherAppsAndHandsOnItsButtons() {
        List<String> clicks = new ArrayList<>();
        FloatDialogUtils tips = FloatDialogUtils.getInstance();
        tips.startFloatView(app, "扫码登录到云端？", v -> clicks.add("cancel"), v -> clicks.add("retry"));
        View window = lastWindow();
        TextView cancel = window.findViewById(R.id.cancel_btn);
        // TYPE_APPLICATION_OVERLAY is the window type the platform uses for drawing over other
        // apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        assertEquals("扫码登录到云端？", ((TextView) window.findViewById(R.id.msg)).getText().toString());
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        window.findViewById(R.id.retry_btn).performClick();
        assertEquals(List.of("cancel", "retry"), clicks);
        // The second removeFloat checks that removing a window that is already gone does not
        // throw.
        tips.removeFloat();
        tips.removeFloat();
        idle();
        assertNull(window.getParent());

        // In the message-only form there are no handlers: the cancel button is hidden, and
        // retry_btn shows an acknowledge label and closes the window itself when clicked.
        tips.startFloatView(app, "二维码已提交");
        window = lastWindow();
        TextView ok = window.findViewById(R.id.retry_btn);
        assertEquals("我知道了", ok.getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.cancel_btn).getVisibility());
        ok.performClick();
        idle();
        assertNull(window.getParent());
    }

    @Test
    public void toastsShowTheirTextAndTheOverlayOneGoesAfterTwoSeconds() {
        // showToast produces a platform Toast centred on screen, whose view is the TextView
        // itself.
        ToastUtils.showToast(app, "提交成功");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("提交成功", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // showSimpleToast adds its own window holding a toast_title view; idle lets that add run
        // before the window is looked up.
        ToastUtils.showSimpleToast(app, "已复制");
        idle();
        TextView title = lastWindow().findViewById(R.id.toast_title);
        assertEquals("已复制", title.getText().toString());
        assertNotNull(title.getParent());
        // After 2000 ms of looper time the toast window has been removed, so its title no longer
        // has a parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(title.getParent());
    }
}
