package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.storage.SharedPrefsStore;
import app.util.AppContext;
import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
public class CloudTransferManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        RentalServer.stop();
    }

    /** Confirmed in the prompt: the code goes to the server, the app comes forward, the listener runs. */
    @Test
    public void confirmedTransferSubmitsTheCodeAndCallsTheListener() throws Exception {
        System.setProperty("rental.api.url", RentalServer.start());
        AppContext.init(app);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(app.getPackageName(), "com.ralvefen.rental.MainActivity");
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        boolean[] finished = {false};
        CloudTransferManager.getInstance().init(app, "qr-code-1", 0);
        CloudTransferManager.getInstance().showTransferPrompt("转到云手机继续？", () -> finished[0] = true);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(R.id.retry_btn).performClick();
        for (int i = 0; i < 500 && !finished[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(finished[0]);
        assertEquals(Collections.singletonList("{\"loginPassword\":\"qr-code-1\"}"),
                RentalServer.received("api/order/loginClient/addQrCode2CloudTask"));
        assertTrue(SharedPrefsStore.getInstance(app).getString("taskId", "").length() > 0);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), relaunch.getComponent().getPackageName());
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Forced transfer with the server out of reach: the message shows, the listener is not called. */
    @Test
    public void unreachableServerShowsTheMessage() throws Exception {
        System.setProperty("rental.api.url", "http://127.0.0.1:1/");
        AppContext.init(app);
        boolean[] finished = {false};
        CloudTransferManager.getInstance().init(app, "qr-code-1", 1);
        CloudTransferManager.getInstance().showTransferPrompt(null, () -> finished[0] = true);
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage(), ShadowToast.getTextOfLatestToast());
        assertFalse(finished[0]);
    }
}
