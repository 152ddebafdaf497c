package app.order.scan;

import android.content.Intent;

import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.ResultListener;

import app.module.base.DefaultModule;

/** The QR-scan order: GameInfoBean.qrCodeLogin 1. */
public class OrderScanModule extends DefaultModule implements IModuleOrder {

    @Override
    public void initParams(Object... o) {
    }

    @Override
    public void setListener(ResultListener listener) {
    }

    @Override
    public void start() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
