package app.order.scan;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selsalio.sdk.module.screensafeguard.SafeguardService;

/**
 * The foreground service of type mediaProjection that Android 10+ needs running while the QR scan
 * captures the screen. OrderScanModule binds it once the capture consent is given; it goes to the
 * foreground on the bind and ends when the scan unbinds it.
 */
public class ScanCaptureService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        SafeguardService.startForegroundService(this);
        return new Binder();
    }
}
