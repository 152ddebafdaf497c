/*
 * Runs the app's whole start flow, taking the role the Flutter side would. It starts a local
 * RentalServer, points the app's API and key-file URLs at it, grants storage permission, and
 * installs the game if the data file lists one for the goods. It then builds MainActivity, listens
 * on its event channel and invokes "start" on its method channel with the goods id. A loop pumps
 * the main looper, gathers the text of every showing dialog and prints the screen whenever it
 * changes. Nothing is asserted; results are only printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvefen.rental.AppTestBase;
import com.ralvefen.rental.MainActivity;
import com.selsalio.sdk.PluginConstants;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.permission.PermissionNames;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import rental.server.RentalServer;

/**
 * The app on a phone (Robolectric) with the rental-server stand-in; this class does the Flutter
 * side's part: it starts an order for -Dgoods (default 100001) and prints what comes back on the
 * event channel and what the screen shows, until the game starts or the screen stays unchanged 12 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The same goods id selects the order in the data file and is sent in the start call.
        String goods = System.getProperty("goods", "100001");
        String base = RentalServer.start();
        // These properties and the key file URL are set before MainActivity is built below.
        System.setProperty("rental.api.url", base);
        System.setProperty("rental.capi.url", base);
        PluginConstants.ServerUrls.KEY_FILE_URL = base + "keyfile";
        // the phone: storage allowed, the goods' game installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionNames.getPermission("STORAGE"));
        String data = new String(Files.readAllBytes(Paths.get("stubs/rental/server/rental-data.json")), "UTF-8");
        // order is null when the goods id has no entry; in that case no game is installed and the
        // flow runs without one.
        JSONObject order = JSON.parseObject(data).getJSONObject("orders").getJSONObject(goods);
        if (order != null && order.containsKey("game")) {
            AppTestBase.install(order.getJSONObject("game").getString("packageName"));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Events are only printed; errors and end of stream are ignored.
        dart.listen(MainActivity.EVENT_CHANNEL, new EventChannel.EventSink() {
            public void success(Object event) {
                System.out.println("event channel: " + event);
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
        System.out.println("start goodsId=" + goods);
        // All result callbacks are ignored except notImplemented, which is printed because it
        // means the channel has no "start" handler.
        dart.invokeMethod(MainActivity.METHOD_CHANNEL, "start", Collections.singletonMap("goodsId", goods), new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
                System.out.println("not implemented");
            }
        });

        // Holds the last printed snapshot; an empty string means no dialog is showing, which is
        // printed as " the app".
        String screen = "";
        // The loop stops once the activity has started another activity; peek leaves that intent
        // in place, so getNextStartedActivity below still returns it. still is reset on every
        // screen change, so the 12 s limit counts from the last change.
        for (long still = System.currentTimeMillis(); System.currentTimeMillis() - still < 12000
                && shadowOf(activity).peekNextStartedActivity() == null; ) {
            // Each pass runs 100 ms of looper time and then sleeps 20 ms of real time, so
            // background threads get time to post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            StringBuilder now = new StringBuilder();
            // Dialogs that were shown but are now hidden are skipped; each showing dialog adds its
            // class name in brackets and then its texts.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    texts(dialog.getWindow().getDecorView(), now.append(" [" + dialog.getClass().getSimpleName() + "]"));
                }
            }
            if (!now.toString().equals(screen)) {
                screen = now.toString();
                still = System.currentTimeMillis();
                System.out.println("screen:" + (screen.isEmpty() ? " the app" : screen));
            }
        }
        Intent game = shadowOf(activity).getNextStartedActivity();
        if (game != null) {
            System.out.println("started: " + game.getComponent().flattenToShortString() + " " + game.getExtras());
        }
        RentalServer.stop();
    }

    /**
     * Walks the view tree depth first and appends each visible, non-empty TextView text in quotes;
     * buttons are TextViews, so their labels are included.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
