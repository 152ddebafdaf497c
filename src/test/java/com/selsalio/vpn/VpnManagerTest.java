/*
 * Tests the status reports of the VpnManager singleton. config() receives a Configs line and a
 * callback, and every status and message the callback gets is recorded so tests can assert on the
 * latest one. Each test calls init with the application first. Teardown stops the VPN, drains the
 * main looper so the stop is processed, and then destroys the manager. The saved profile is read
 * back through the shadowsocks DataStore and ProfileManager.
 */
package com.selsalio.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.preference.DataStore;
import com.selsalio.vpn.VpnManager.VPNStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VpnManagerTest {
    private final List<VPNStatus> statuses = new ArrayList<>();
    private final List<String> msgs = new ArrayList<>();
    /**
     * This activity is passed to config and is the one that launches the consent screen checked in
     * startAsksForConsentThenConnects.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private VpnManager vpn;

    @Before
    public void setUp() {
        vpn = VpnManager.getInstance();
        vpn.init(RuntimeEnvironment.getApplication(), Activity.class);
    }

    @After
    public void tearDown() {
        vpn.stop();
        idle();
        vpn.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every test uses the same line (port 8388, password, cipher, name "line-1") and an ACL-style
     * rules text that bypasses everything except hosts matching example.com.
     */
    private void config(String host) {
        Configs configs = new Configs();
        configs.setHost(host);
        configs.setPort(8388);
        configs.setPassword("pw");
        configs.setMethod("aes-256-gcm");
        configs.setName("line-1");
        configs.setRules("[bypass_all]\n[proxy_list]\n(^|\\.)example\\.com$ # game");
        vpn.config(activity, configs, (status, msg) -> {
            statuses.add(status);
            msgs.add(msg);
        });
    }

    /**
     * Throws IndexOutOfBoundsException if no status has been reported yet.
     */
    private VPNStatus last() {
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void configReportsInitedWithTheProfile() {
        config("127.0.0.1");
        idle();
        assertEquals(VPNStatus.Inited, last());
        // config saved the new profile's id under "profileId" in the public store; the 0 is only
        // the default for when no id was saved.
        long id = DataStore.INSTANCE.getPublicStore().getLong("profileId", 0);
        assertEquals("line-1", ProfileManager.INSTANCE.getProfile(id).getName());
    }

    @Test
    public void startAsksForConsentThenConnects() {
        config("127.0.0.1");
        idle();
        // Without prior consent, start launches the VPN consent activity with VPN_REQUEST_CODE and
        // the status stays Inited until a result arrives.
        vpn.start();
        assertEquals(VpnManager.VPN_REQUEST_CODE,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(VPNStatus.Inited, last());
        // The consent result is passed back by hand, as the activity would pass it; RESULT_OK lets
        // the connection reach Connected.
        vpn.onActivityResult(VpnManager.VPN_REQUEST_CODE, Activity.RESULT_OK, null);
        idle();
        assertEquals(VPNStatus.Connected, last());
    }

    @Test
    public void stopReportsStopped() {
        // A null prepare result means no consent screen is needed, so start connects directly.
        ShadowVpnService.setPrepareResult(null); // consent already given
        config("127.0.0.1");
        idle();
        vpn.start();
        idle();
        assertEquals(VPNStatus.Connected, last());
        vpn.stop();
        idle();
        assertEquals(VPNStatus.Stopped, last());
    }

    @Test
    public void startBeforeInitedReportsFailed() throws InterruptedException {
        config("localhost"); // looked up in the background: Inited comes later
        // start runs before the lookup has finished, so it reports Failed at once and "_error_" is
        // the first message recorded.
        vpn.start();
        assertEquals(VPNStatus.Failed, last());
        assertEquals("_error_", msgs.get(0));
        // Polls up to 500 times with 10 ms sleeps (about 5 s), idling the main looper each time so
        // the background result posted to it is delivered.
        for (int i = 0; i < 500 && !statuses.contains(VPNStatus.Inited); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(statuses.contains(VPNStatus.Inited));
    }
}
