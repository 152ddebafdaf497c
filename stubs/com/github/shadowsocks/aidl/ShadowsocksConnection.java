// Stand-in for com.github.shadowsocks.aidl.ShadowsocksConnection (shadowsocks-android 5.x, not served
// by a registry): binds a callback to the service (Core) and hands it the service on the main thread.
package com.github.shadowsocks.aidl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

public class ShadowsocksConnection {

    public interface Callback {
        void stateChanged(BaseService.State state, String profileName, String msg);

        void trafficUpdated(long profileId, TrafficStats stats);

        void trafficPersisted(long profileId);

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();

        void onBinderDied();
    }

    // The stand-in service never dies, so onBinderDied never comes; no traffic, so no trafficUpdated.
    private final boolean listenForDeath;
    private long bandwidthTimeout;
    private Callback callback;

    public ShadowsocksConnection(boolean listenForDeath) {
        this.listenForDeath = listenForDeath;
    }

    public void setBandwidthTimeout(long bandwidthTimeout) {
        this.bandwidthTimeout = bandwidthTimeout;
    }

    public void connect(Context context, Callback callback) {
        if (this.callback != null) return; // already bound
        this.callback = callback;
        IShadowsocksService service = Core.INSTANCE.bind(callback);
        new Handler(Looper.getMainLooper()).post(() -> callback.onServiceConnected(service));
    }

    public void disconnect(Context context) {
        if (callback != null) Core.INSTANCE.unbind(callback);
        callback = null;
    }
}
