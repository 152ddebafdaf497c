/*
 * Gives the facade tests a fresh environment and two ways to wait. Before each test it starts an
 * IdentityServer, passes its url through a system property, clears three module singletons and
 * runs init2. After each test it drains the module's worker before it stops the server. await
 * pumps Robolectric's paused main looper until a condition holds, and onWorker queues a probe
 * behind the worker's pending commands. Result records what the host's ResultCallback receives.
 */
package sdk.alive.facade;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import alive.config.UserConfigManager;
import alive.detect.app.AliveDetectedApp;
import alive.detect.camera.CameraPreview;
import android.app.Application;
import android.os.Looper;
import app.sdk.callback.ResultCallback;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.server.IdentityServer;
import com.chuanglan.sdk.tools.KVPair;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.alive.db.ReportDbHelper;

/** Starts the identity-service stand-in and inits the module with app id "app-1", as a host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AliveTestBase {
    IdentityServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        server = new IdentityServer();
        // The property must be set before init2 below, which is the first call into the module in
        // each test. stopServer clears it so no later test sees this server's url.
        System.setProperty(NetClient.SERVER_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // the module keeps singletons; each test starts from a fresh app
        UserConfigManager.instance = null;
        ReportDbHelper.instance = null;
        CameraPreview.instance = null;
        // init2 runs after the singletons are cleared, so it builds them for this test's
        // application instead of reusing a previous test's.
        AliveDetectedApp.init2(app, "app-1");
    }

    @After
    public void stopServer() throws InterruptedException {
        // A no-op probe waits until every command already queued on the worker has run. Without
        // it, such a command could reach the server after it stops, or read the property after it
        // is cleared.
        onWorker(() -> 0);
        System.clearProperty(NetClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper (worker threads post their results there) until done, for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. The condition is checked before each pump, so a
        // condition that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            // idleFor advances the paused main looper's clock by 50 ms and runs whatever became
            // due, including delayed posts. The real sleep gives worker threads time to run in
            // between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs probe on the module's worker after the commands queued so far, and returns its value. */
    static long onWorker(LongSupplier probe) throws InterruptedException {
        // Long.MIN_VALUE marks "not yet run", so a probe must never return Long.MIN_VALUE itself,
        // or the wait ends only at the 10 s timeout.
        AtomicLong value = new AtomicLong(Long.MIN_VALUE);
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("probe") {
            @Override
            public void execute(KVPair<Integer, String> result) {
                value.set(probe.getAsLong());
            }
        });
        await(() -> value.get() != Long.MIN_VALUE);
        return value.get();
    }

    /** What the host hears: onError carries successes, onResult errors. */
    static class Result implements ResultCallback {
        /**
         * Both fields are volatile because callbacks may be made on another thread while the test
         * thread polls them in await.
         */
        volatile String success;
        volatile int code;

        @Override
        public void onError(String json) {
            success = json;
        }

        @Override
        public void onResult(int code, String msg) {
            this.code = code;
        }
    }
}
