package app.module.netease;

import android.content.Intent;

import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.ResultListener;

import app.module.base.DefaultModule;

/** The NetEase (native auth) order: autoType AUTH_NATIVE. */
public class NeteaseModule extends DefaultModule implements IModuleOrder {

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
