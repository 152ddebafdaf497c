/*
 * Base for tests that run MainActivity end to end against the local rental server, with the test
 * acting as the Dart side of its Flutter channels. startApp starts the server and points the API,
 * capi and key-file URLs at it before building the activity, grants storage, then listens on the
 * event channel; stopApp tears down in reverse. Subclasses call start to send a goods id over the
 * method channel, install to make a game launchable, await to pump the main looper until a
 * condition holds, and alert to read the dialog on screen.
 */
package com.ralvefen.rental;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.permission.PermissionNames;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import rental.server.RentalServer;

/** The app started by Robolectric with the rental-server stand-in; the test does the Dart side's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The codes and the messages that arrived on the event channel. */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    protected final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startApp() throws Exception {
        String base = RentalServer.start();
        // Set before buildActivity below, so the activity already sees the local server when it is
        // created.
        System.setProperty("rental.api.url", base);
        System.setProperty("rental.capi.url", base);
        PluginConstants.ServerUrls.KEY_FILE_URL = base + "keyfile";
        // Granted by default; a test that needs a refusal denies it again.
        shadowOf(app).grantPermissions(PermissionNames.getPermission("STORAGE"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The listener is attached only after setup, so events sent while the activity was being
        // created are not recorded.
        dart().listen(MainActivity.EVENT_CHANNEL, new EventChannel.EventSink() {
            public void success(Object event) {
                // Each event is a JSON string. Its code and message go into the two lists at the
                // same index.
                events.add(JSON.parseObject((String) event).getString("code"));
                messages.add(JSON.parseObject((String) event).getString("message"));
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
        RentalServer.stop();
    }

    private DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    protected void start(String goodsId) {
        dart().invokeMethod(MainActivity.METHOD_CHANNEL, "start", Collections.singletonMap("goodsId", goodsId), new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        });
    }

    /** Runs the main looper (its clock 5 times as fast as real time) until done, for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 100 ms while sleeping only 20 ms of real
            // time, so looper delays pass about five times faster, while work on other threads
            // gets real time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Fails the test if the 30 s ran out before the condition held.
        assertTrue(done.getAsBoolean());
    }

    /** Installs a game with a launcher activity. */
    public static void install(String packageName) throws Exception {
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the launcher activity and a MAIN/LAUNCHER filter with the package manager, so
        // a launch lookup for the package finds the game.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The message of the alert on screen, or null. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has an R.id.msg view counts, so a dismissed dialog or one
        // with a different layout gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.msg) != null
                ? ((TextView) dialog.findViewById(R.id.msg)).getText().toString() : null;
    }
}
