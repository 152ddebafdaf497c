// Stand-in for com.github.shadowsocks.Core (shadowsocks-android 5.x, not served by a registry): the
// VPN service of the device. It keeps the service state, runs the selected profile and tells every
// bound connection of each state change on the main thread; no tunnel is built.
package com.github.shadowsocks;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.preference.DataStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.reflect.KClass;

public final class Core {
    public static final Core INSTANCE = new Core();

    private final List<ShadowsocksConnection.Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile BaseService.State state = BaseService.State.Idle;
    private Application app;
    private KClass<?> configureClass;

    private Core() {
    }

    public void init(Application app, KClass<?> configureClass) {
        this.app = app;
        this.configureClass = configureClass;
        updateNotificationChannels();
    }

    public void updateNotificationChannels() {
        if (app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("service-vpn", "VPN Service", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void startService() {
        if (state.getCanStop()) return;
        Profile profile = ProfileManager.INSTANCE.getProfile(
                DataStore.INSTANCE.getPublicStore().getLong("profileId", 0));
        if (profile == null) {
            change(BaseService.State.Stopped, null, "no profile selected");
            return;
        }
        // Goes straight to Connected, on the calling thread, without contacting any server. The
        // real Core only starts the service, which reports Connecting and Connected later, or
        // fails.
        change(BaseService.State.Connecting, profile.getName(), null);
        change(BaseService.State.Connected, profile.getName(), null);
    }

    public void stopService() {
        if (!state.getCanStop()) return;
        change(BaseService.State.Stopping, null, null);
        change(BaseService.State.Stopped, null, null);
    }

    /** What a connection binds to: the service's state, and its callback registered for changes. */
    public IShadowsocksService bind(ShadowsocksConnection.Callback callback) {
        callbacks.add(callback);
        return () -> state.ordinal();
    }

    public void unbind(ShadowsocksConnection.Callback callback) {
        callbacks.remove(callback);
    }

    private void change(BaseService.State next, String profileName, String msg) {
        state = next;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ShadowsocksConnection.Callback callback : callbacks) {
                callback.stateChanged(next, profileName, msg);
            }
        });
    }
}
