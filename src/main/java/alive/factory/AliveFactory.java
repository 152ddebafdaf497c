/*
 * Static factory that hands out a new default provider object for each SDK entry point: init,
 * liveness detection, ID-card detection, ID-card verification and online liveness. Each provider
 * only wraps the matching api class's getInstance result in the adapter type the caller expects.
 * Callers therefore depend on the adapter types, not on the concrete api classes.
 */
package alive.factory;

import app.sdk.callback.adapter.ConfigHandlerAdapter;
import app.sdk.callback.adapter.ConfigListenerAdapter;
import app.sdk.callback.adapter.JsonCallbackAdapter;
import app.sdk.callback.adapter.StringUploadAdapter;
import app.sdk.callback.adapter.UploadAdapter;
import app.alive.sdk.callback.impl.DefaultAliveDetectProvider;
import app.alive.sdk.callback.impl.DefaultIdCardDetectProvider;
import app.alive.sdk.callback.impl.DefaultIdCardVerifyProvider;
import app.alive.sdk.callback.impl.DefaultInitProvider;
import app.alive.sdk.callback.impl.DefaultOnlineAliveProvider;

/**
 * SDK接口构造工厂
 */
public class AliveFactory {

    public static JsonCallbackAdapter newInitProvider() {
        return new DefaultInitProvider();
    }

    public static ConfigListenerAdapter newAliveDetectProvider() {
        return new DefaultAliveDetectProvider();
    }

    public static UploadAdapter newIdCardDetectProvider() {
        return new DefaultIdCardDetectProvider();
    }

    public static StringUploadAdapter newIdCardVerifyProvider() {
        return new DefaultIdCardVerifyProvider();
    }

    public static ConfigHandlerAdapter newOnlineAliveProvider() {
        return new DefaultOnlineAliveProvider();
    }
}
