/*
 * Tests the safeguard method call from the Flutter side through to SafeguardService. safeguard
 * sends the order id, count and distance, and returns the projection consent request the activity
 * starts; each test then answers that request one way. With consent, the service is bound with a
 * capture intent, and closing it sends code 200 to the event channel and unbinds. Without consent,
 * the flow ends with a finish message and no service is started.
 */
package com.ralvefen.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selsalio.sdk.USDK;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.module.screensafeguard.SafeguardService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.safeguard.ScreenCapture;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter side starts an order's screenshot safeguard; its end comes back on the event channel. */
public class SafeguardStartTest extends AppTestBase {

    /** Calls "safeguard" on the method channel and returns the consent it asks for. */
    private ShadowActivity.IntentForResult safeguard() {
        Map<String, Object> args = new HashMap<>();
        args.put("orderId", "100001");
        args.put("count", 2);
        args.put("initDistance", "80");
        activity.getFlutterEngine().getDartExecutor().invokeMethod(MainActivity.METHOD_CHANNEL, "safeguard", args, new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        });
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(USDK.SAFEGUARD_REQUEST_CODE, consent.requestCode);
        return consent;
    }

    @Test
    public void consentBindsTheServiceAndItsEndReachesTheEventChannel() {
        ShadowActivity.IntentForResult consent = safeguard();

        SafeguardService service = Robolectric.buildService(SafeguardService.class).create().get();
        // bindService for SafeguardService is given this instance's binder, so the activity
        // connects to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SafeguardService.class), service.onBind(new Intent()));
        // Consent granted; idling the main looper lets the binding and the start intent take
        // place.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        Intent bound = shadowOf(app).getNextStartedService();
        assertTrue(ScreenCapture.isStartIntent(bound));
        // The order id travels as the LoginParams login password, and the count of 2 as
        // CAPTURE_COUNT.
        assertEquals("100001", ((LoginParams) bound.getSerializableExtra("CAPTURE_PARAMS")).getLoginPassword());
        assertEquals(2, bound.getIntExtra("CAPTURE_COUNT", 0));

        // Closing the service must put code 200 on the event channel and release the one binding.
        service.onClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200", events.get(events.size() - 1));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void refusedConsentEndsTheFlowWithNothingBound() {
        // A cancelled consent with no data sends only a finish message.
        shadowOf(activity).receiveResult(safeguard().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("finish"), messages);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
