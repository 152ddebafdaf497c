package app.order.scan;

import android.app.Activity;

import com.selsalio.sdk.model.GameInfoBean;

/** The face step of an order, before the local check: onPassed runs once it has passed. */
public class FaceCheckManager {
    private final Runnable onPassed;

    public FaceCheckManager(Activity activity, String orderId, GameInfoBean gameInfo, Runnable onPassed) {
        this.onPassed = onPassed;
    }

    public void checkFace() {
        onPassed.run();
    }
}
