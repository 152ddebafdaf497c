package app.order.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvefen.rental.AppTestBase;
import com.selsalio.sdk.PluginConstants;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.scan.FloatProgressWindow;
import app.scan.FloatTextWindow;
import rental.server.RentalServer;

/** Goods 100002, a QR-scan order, started from the app's screen. */
public class OrderScanModuleTest extends AppTestBase {

    /** A screen in the colour of template u_pic_1, a quarter of it the QR code. */
    static Bitmap qrScreen(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        Bitmap screen = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        screen.eraseColor(0xFF2E7D32);
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 150; y++) {
                screen.setPixel(75 + x, 75 + y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return screen;
    }

    /**
     * The capture runs once ScanCaptureService is up in the foreground; getBackData answers "in progress", then
     * force2Cloud; the cloud task is polled until logged in, which ends the scan.
     */
    @Test
    public void scannedCodeEndsInTheCloudPhonesLogin() throws Exception {
        FloatProgressWindow.instance = null;
        FloatTextWindow.instance = null;
        install("com.example.qrgame");
        start("100002");
        await(() -> FloatProgressWindow.instance != null);
        assertEquals(List.of(PluginConstants.JSMessage.JSMESSAGE_OK.getCode()), events);
        assertEquals("com.example.qrgame", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        FloatProgressWindow button = FloatProgressWindow.instance;
        button.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        button.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        ScanCaptureService service = Robolectric.buildService(ScanCaptureService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanCaptureService.class), service.onBind(new Intent()));
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        OrderScanModule scan = (OrderScanModule) button.listener;
        assertNull(scan.capture);
        assertEquals(ScanCaptureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(scan.capture);
        // No projection here: the shot comes through the capture callback.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qrScreen("qr-login-7f3a").compress(Bitmap.CompressFormat.PNG, 100, png);
        scan.onSuccess(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

        await(() -> FloatProgressWindow.instance == null);
        assertEquals("云手机已登录", FloatTextWindow.instance.tvDesc.getText().toString());
        assertEquals(List.of("{\"loginPassword\":\"qr-login-7f3a\"}"), RentalServer.received("api/order/loginClient/addQrCode2CloudTask"));
        assertEquals(2, RentalServer.received("api/order/loginClient/getBackData").size());
        assertEquals(2, RentalServer.received("api/order/loginClient/pollQrCode2CloudTask").size());
        assertNull(scan.capture);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
