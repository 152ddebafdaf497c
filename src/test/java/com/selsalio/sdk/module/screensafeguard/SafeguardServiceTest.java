/*
 * Runs SafeguardService under Robolectric against the local server. bind starts the service with a
 * capture intent for an order, tap waits for the floating icon and clicks it, and shoot hands the
 * capture callback a small JPEG. The service then uploads the shot and polls the task result. The
 * order id selects the server's answers, and the tests check each ending: an alert, a finish with
 * a toast, a capture failure, or a poll loop stopped by code 201 or by the service going away.
 * tearDown destroys the service and clears FloatWindow's static instance, so the next test gets a
 * new window.
 */
package com.selsalio.sdk.module.screensafeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalio.sdk.R;
import com.selsalio.sdk.model.LoginParams;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.safeguard.FloatWindow;
import app.safeguard.ScreenCapture;
import app.util.AppContext;
import rental.server.RentalServer;

@RunWith(RobolectricTestRunner.class)
public class SafeguardServiceTest {
    private ServiceController<SafeguardService> controller;
    /** The shot the capture handed on. */
    private String shot;
    /** What the flow ended in: "finish" or "alert". */
    private volatile String end;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rental.api.url", RentalServer.start());
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        controller.destroy();
        ReflectionHelpers.setStaticField(FloatWindow.class, "instance", null);
        RentalServer.stop();
    }

    /** Binds the service with a capture intent for the order, as its starter does. */
    private void bind(String orderId, Intent consent) {
        LoginParams params = new LoginParams();
        params.setLoginPassword(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeguardService.class)
                .putExtra("CAPTURE_RESULT_CODE", Activity.RESULT_OK).putExtra("CAPTURE_DATA", consent)
                .putExtra("CAPTURE_PARAMS", params).putExtra("CAPTURE_INIT_DISTANCE", "80").putExtra("CAPTURE_COUNT", 2);
        // The service is created and then bound, and the callback is set right after, before any
        // tap, so the flow's end is always caught.
        controller = Robolectric.buildService(SafeguardService.class, intent).create().bind();
        controller.get().setCallback(new SafeguardService.Callback() {
            @Override
            public void onFinish() {
                end = "finish";
            }

            @Override
            public void onAlert(String data) {
                end = "alert";
            }
        });
    }

    /** A consent result whose projection token answers every call with nothing. */
    private static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return new Intent().putExtras(extras);
    }

    private static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views currently added to the window manager; the floating icon's window is the only
        // one the tests expect.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Shows the icon (20 s on) and taps it. */
    private void tap() {
        // The icon appears 20 s after binding; the first test checks that it is still absent at 19
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        windows().get(0).findViewById(R.id.tv_icon).performClick();
    }

    /** The frame the projection would give: the tap's capture reports a shot. */
    private void shoot() {
        // The service's private capture and its callback are reached by reflection, since no real
        // frame arrives here.
        ScreenCapture capture = ReflectionHelpers.getField(controller.get(), "capture");
        ScreenCapture.CaptureCallback callback = ReflectionHelpers.getField(capture, "callback");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to JPEG at quality 80 and Base64-encoded without line breaks, so
        // the upload body can be searched for it as a single string.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        shot = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        callback.onSuccess(shot);
    }

    private static int polls() {
        return RentalServer.received("api/order/loginClient/smartResult").size();
    }

    /** Runs the main looper for a while of real time, as the poll loop sleeps in real time. */
    private static void run(long millis) throws InterruptedException {
        // Idles the main looper about every 10 ms of real time, so results posted from the polling
        // work get run.
        for (long stop = System.currentTimeMillis() + millis; System.currentTimeMillis() < stop; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitEnd() throws InterruptedException {
        // At most 1000 rounds of at least 10 ms each; stops early once a callback sets end.
        for (int i = 0; i < 1000 && end == null; i++) {
            run(10);
        }
        // A final idle runs anything the ending callback posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shotIsUploadedAndTheTaskResultEndsTheFlowByItsStartup() throws Exception {
        bind("100001", consent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // At 19 s the icon is not yet showing.
        assertTrue(windows().isEmpty());
        tap();
        assertEquals(1, windows().size());
        shoot();
        awaitEnd();
        // the task's second answer is 200 with startup 1: onAlert, after its alert was shown
        assertEquals("alert", end);
        // The first upload's body contains the shot.
        assertTrue(RentalServer.received("api/order/loginClient/smartService").get(0).contains(shot));
        // Two polls: the first answer keeps polling and the second ends it.
        assertEquals(2, polls());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void answer305ClosesWithItsMessage() throws Exception {
        bind("100002", consent());
        tap();
        shoot();
        awaitEnd();
        assertEquals("finish", end);
        assertEquals("该订单不支持维权截图", ShadowToast.getTextOfLatestToast());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void captureFailureClosesTheFlow() throws Exception {
        // a consent without a projection token: the projection cannot start
        bind("100001", new Intent());
        // Without a projection token the capture fails right at the tap, so no upload is sent.
        tap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finish", end);
        assertEquals("截图失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(windows().isEmpty());
        assertTrue(RentalServer.received("api/order/loginClient/smartService").isEmpty());
    }

    @Test
    public void pollingStopsAt201AndWhenTheServiceGoes() throws Exception {
        bind("100003", consent());
        tap();
        shoot();
        // 1.5 s of real time lets the upload and the first poll complete.
        run(1500);
        // 201 used an attempt: its message shows, the icon takes a new tap, the task is not polled on
        View window = windows().get(0);
        assertEquals("未截到游戏画面，请回到游戏后重试", ((TextView) window.findViewById(R.id.tv_desc)).getText().toString());
        // The icon is deselected again, ready for a new tap.
        assertFalse(window.findViewById(R.id.tv_icon).isSelected());
        assertEquals(1, polls());
        assertNull(end);

        // The second half binds a fresh service for order 100001.
        controller.destroy();
        bind("100001", consent());
        tap();
        shoot();
        // polls counts requests from both services, so while it stays at 1 the new service has not
        // polled yet.
        for (int i = 0; i < 500 && polls() == 1; i++) {
            run(10);
        }
        // the first answer (100) keeps the loop going; the service going ends it
        for (int i = 0; i < 500 && !(boolean) ReflectionHelpers.getField(controller.get(), "pending"); i++) {
            run(10);
        }
        // Destroyed while polling, the service sends nothing more in the next 1.5 s, so the count
        // stays at 2, one request from each service.
        controller.destroy();
        run(1500);
        assertEquals(2, polls());
    }
}
