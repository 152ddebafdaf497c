package sdk.alive.facade;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import alive.config.UserConfigManager;
import alive.detect.app.AliveDetectedApp;
import alive.detect.camera.CameraPreview;
import android.app.Application;
import android.os.Looper;
import app.sdk.callback.ResultCallback;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.server.IdentityServer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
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
        System.setProperty(NetClient.SERVER_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // the module keeps singletons; each test starts from a fresh app
        UserConfigManager.instance = null;
        ReportDbHelper.instance = null;
        CameraPreview.instance = null;
        AliveDetectedApp.init2(app, "app-1");
    }

    @After
    public void stopServer() {
        System.clearProperty(NetClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper (worker threads post their results there) until done, for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** What the host hears: onError carries successes, onResult errors. */
    static class Result implements ResultCallback {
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
