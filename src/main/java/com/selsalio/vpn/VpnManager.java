/*
 * Wraps the Shadowsocks Core library in a process-wide singleton that builds a single connection
 * profile from Configs, starts and stops the background service, and turns its callbacks into
 * VPNStatus events for one VpnListener. init runs first. config then stores the activity, configs
 * and listener and calls dealHost, which uses a numeric IPv4 host directly or resolves a hostname
 * on a worker thread. setProfile then replaces every stored profile with the new one, binds the
 * service connection and reports Inited. start only proceeds after that, possibly through a
 * permission dialog whose result must be forwarded to onActivityResult. The cached state field,
 * fed by the service callbacks, decides whether start and stop act or just report.
 */
package com.selsalio.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.acl.Acl;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.preference.DataStore;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.JvmClassMappingKt;

public class VpnManager implements ShadowsocksConnection.Callback {

    /**
     * Request code for the VPN consent dialog; the host activity must forward its results to
     * onActivityResult so this case starts the service.
     */
    public static final int VPN_REQUEST_CODE = 3333;

    private static final String TAG = VpnManager.class.getName();
    private Activity mActivity;
    private Configs mConfigs;
    private VpnListener mVpnListener;
    /**
     * Set true only when setProfile completes without an exception; until then start reports
     * Failed, using msg when it holds the last resolution or profile error text.
     */
    private boolean isInited = false;
    private String msg = "";


    /**
     * Volatile so double-checked locking in getInstance never hands another thread a partly built
     * manager.
     */
    private static volatile VpnManager instance;

    /**
     * After destroy clears the field, the next call builds a fresh manager that has no activity,
     * configs or listener until config is called again.
     */
    public static VpnManager getInstance() {
        if (instance == null) {
            synchronized (VpnManager.class) {
                if (instance == null) {
                    instance = new VpnManager();
                }
            }
        }
        return instance;
    }


    public void init(Application application, Class<?> pClass) {
        Core core = Core.INSTANCE;
        // Core.init takes a Kotlin KClass, so the Java Class is converted with getKotlinClass.
        core.init(application, JvmClassMappingKt.getKotlinClass(pClass));
    }

    public void onConfigurationChanged() {
        Core.INSTANCE.updateNotificationChannels();
    }


    /**
     * All three arguments are checked before any field is written, so a rejected call keeps the
     * previous setup. Because a hostname is resolved asynchronously, Inited may be reported after
     * this method returns.
     */
    public void config(Activity activity, Configs configs, VpnListener listener) {
        if (configs == null) {
            throw new IllegalArgumentException("config is null");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("VpnListener is null");
        }
        this.mActivity = activity;
        this.mConfigs = configs;
        this.mVpnListener = listener;
        dealHost();
    }

    public boolean isVpnOn() {
        // prepare returns null once the user has granted this app VPN consent, so true means the
        // permission is held, not that a tunnel is up; checkVPN asks about the network instead.
        Intent intent = VpnService.prepare(mActivity);
        if (intent != null) {
            return false;
        }
        return true;
    }

    private void startService() {
        // Only the "vpn" service mode needs consent; any other mode starts Core straight away.
        if ("vpn".equals(DataStore.INSTANCE.getServiceMode())) {
            // VPN mode needs the user's permission first; the result arrives in onActivityResult
            Intent intent = VpnService.prepare(mActivity);
            if (intent != null) {
                mActivity.startActivityForResult(intent, VPN_REQUEST_CODE);
                return;
            }
        }
        Core.INSTANCE.startService();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes fall through untouched, so a host can pass every result here; a
        // denied dialog reports NoPermission instead of starting.
        switch (requestCode) {
            case VPN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Core.INSTANCE.startService();
                } else if (mVpnListener != null) {
                    mVpnListener.onVpnStatus(VPNStatus.NoPermission, VPNStatus.NoPermission.getMsg());
                }
                break;
        }
    }

    /**
     * onFail only records the error and does not notify, so a failed lookup surfaces the next time
     * start is called.
     */
    private void dealHost() {
        String host = mConfigs.getHost();
        if (isIpAddress(host)) {
            setProfile(host);
        } else {
            getIp(host, new IpListener() {
                @Override
                public void onGet(String ip) {
                    setProfile(ip);
                }

                @Override
                public void onFail(String msg) {
                    if (mVpnListener != null) {
                        isInited = false;
                        VpnManager.this.msg = msg;
                    }
                }
            });
        }
    }

    public void start() {
        if (!isInited && mVpnListener != null) {
            mVpnListener.onVpnStatus(VPNStatus.Failed, TextUtils.isEmpty(msg) ? VPNStatus.Failed.getMsg() : msg);
            return;
        }
        // With state Idle, getCanStop is false and the service is started; when getCanStop is
        // true, nothing is restarted and Connected is reported again.
        if (!state.getCanStop()) {
            startService();
        } else {
            if (mVpnListener != null) {
                mVpnListener.onVpnStatus(VPNStatus.Connected, VPNStatus.Connected.getMsg());
            }
        }
    }

    public void stop() {
        // If the cached state cannot be stopped, Stopped is reported right away; otherwise
        // reporting is left to stateChanged.
        Core.INSTANCE.stopService();
        if (!state.getCanStop()) {
            if (mVpnListener != null) {
                mVpnListener.onVpnStatus(VPNStatus.Stopped, VPNStatus.Stopped.getMsg());
            }
        }
    }


    private void setProfile(String host) {
        try {
            ProfileManager profileManager = ProfileManager.INSTANCE;
            // Clearing first leaves the new profile as the only one stored.
            profileManager.clear();
            Profile profile = new Profile();
            profile.setHost(host);
            // Optional fields are set only when non-empty, so the Profile defaults stay otherwise.
            if (!TextUtils.isEmpty(mConfigs.getRoute())) {
                profile.setRoute(mConfigs.getRoute());
            }
            profile.setRemotePort(mConfigs.getPort());
            profile.setPassword(mConfigs.getPassword());
            if (!TextUtils.isEmpty(mConfigs.getName())) {
                profile.setName(mConfigs.getName());
            }
            profile.setMethod(mConfigs.getMethod());
            if (!TextUtils.isEmpty(mConfigs.getDns())) {
                profile.setRemoteDns(mConfigs.getDns());
            }

            // Non-empty rules override any configured route with "custom-rules" and store the
            // parsed ACL through Acl.Companion.setCustomRules.
            if (!TextUtils.isEmpty(mConfigs.getRules())) {
                profile.setRoute("custom-rules");
                Acl acl = new Acl();
                Acl.Companion.setCustomRules(acl.fromReader(new StringReader(mConfigs.getRules()), true));
            }

            if (mConfigs.isProxyApps()) {
                profile.setBypass(mConfigs.isBypass());
                profile.setIndividual(mConfigs.getIndividual());
                profile.setProxyApps(mConfigs.isProxyApps());
            } else {
                // Without per-app proxying, the profile's individual field is set to this app's
                // own package name.
                profile.setIndividual(mActivity.getPackageName());
            }

            profileManager.createProfile(profile);
            // Stores the new profile's id under "profileId" in the public DataStore.
            DataStore.INSTANCE.getPublicStore().putLong("profileId", profile.getId());
            // A zero timeout leaves the connection's bandwidth timeout unchanged.
            if (0 != mConfigs.getBandwidthTimeout())
                connection.setBandwidthTimeout(mConfigs.getBandwidthTimeout());
            connection.connect(mActivity, this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            if (mVpnListener != null) {
                isInited = false;
                msg = Log.getStackTraceString(e) + "  msg:" + e.getMessage();
                return;
            }
        }
        if (mVpnListener != null) {
            isInited = true;
            mVpnListener.onVpnStatus(VPNStatus.Inited, VPNStatus.Inited.getMsg());
        }
    }


    private void getIp(String host, IpListener listener) {
        // InetAddress.getByName may block on DNS, so it runs on a ThreadPoolManager worker; the
        // result is posted back to the UI thread only while the activity exists and is not
        // finishing, otherwise neither callback runs.
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                String ip = InetAddress.getByName(host).getHostAddress();
                if (mActivity != null && !mActivity.isFinishing())
                    mActivity.runOnUiThread(() -> {
                        if (listener != null) listener.onGet(ip);
                    });
            } catch (UnknownHostException e) {
                e.printStackTrace();
                if (mActivity != null && !mActivity.isFinishing())
                    mActivity.runOnUiThread(() -> {
                        if (listener != null)
                            listener.onFail(Log.getStackTraceString(e) + "  \n msg:" + e.getMessage());
                    });
            }
        });
    }

    // Matches a dotted IPv4 address
    private boolean isIpAddress(String value) {
        Pattern ipAddressPattern = Pattern.compile(
                "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$"
        );
        Matcher matcher = ipAddressPattern.matcher(value);
        return matcher.matches();
    }


    /**
     * The single service binding, reconnected in onBinderDied and released in destroy.
     */
    private ShadowsocksConnection connection = new ShadowsocksConnection(true);

    @Override
    public void onBinderDied() {
        // Rebinds with the same callback after the service process dies.
        connection.disconnect(mActivity);
        connection.connect(mActivity, this);
    }

    /**
     * Last known service state; it starts as Idle and is read by start and stop.
     */
    private BaseService.State state = BaseService.State.Idle;

    @Override
    public void onServiceConnected(@NonNull IShadowsocksService service) {
        try {
            // The service reports its state as an int, matched against BaseService.State ordinals;
            // unknown values or a RemoteException fall back to Idle without notifying the
            // listener.
            int serviceState = service.getState();
            if (serviceState == BaseService.State.Connected.ordinal()) {
                state = BaseService.State.Connected;
            } else if (serviceState == BaseService.State.Stopped.ordinal()) {
                state = BaseService.State.Stopped;
            } else if (serviceState == BaseService.State.Stopping.ordinal()) {
                state = BaseService.State.Stopping;
            } else if (serviceState == BaseService.State.Connecting.ordinal()) {
                state = BaseService.State.Connecting;
            } else {
                state = BaseService.State.Idle;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            state = BaseService.State.Idle;
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Reports Disconnected but leaves the cached state as it was.
        if (mVpnListener != null) {
            mVpnListener.onVpnStatus(VPNStatus.Disconnected, VPNStatus.Disconnected.getMsg());
        }
    }

    /**
     * Traffic figures are not passed on to the listener.
     */
    @Override
    public void trafficUpdated(long profileId, @NonNull TrafficStats stats) {
    }

    @Override
    public void trafficPersisted(long profileId) {
    }


    @Override
    public void stateChanged(@NonNull BaseService.State state, @Nullable String profileName, @Nullable String msg) {
        // The msg parameter shadows the field, so a stored failure text is not touched here.
        this.state = state;
        if (mVpnListener != null) {
            if (state == BaseService.State.Connected) {
                mVpnListener.onVpnStatus(VPNStatus.Connected, VPNStatus.Connected.getMsg());
            } else if (state == BaseService.State.Stopped) {
                mVpnListener.onVpnStatus(VPNStatus.Stopped, VPNStatus.Stopped.getMsg());
            } else if (state == BaseService.State.Connecting) {
                mVpnListener.onVpnStatus(VPNStatus.Connecting, VPNStatus.Connecting.getMsg());
            } else if (state == BaseService.State.Stopping) {
                mVpnListener.onVpnStatus(VPNStatus.Stopping, VPNStatus.Stopping.getMsg());
            } else {
                mVpnListener.onVpnStatus(VPNStatus.Idle, VPNStatus.Idle.getMsg());
            }
        }
    }

    /**
     * Unbinds and drops the singleton; this object's fields stay as they were.
     */
    public void destroy() {
        connection.disconnect(mActivity);
        instance = null;
    }


    public boolean checkVPN(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means no VPN network exists, which is treated as not connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (networkInfo == null) return false;
        return networkInfo.isConnected();
    }


    public interface VpnListener {
        void onVpnStatus(VPNStatus status, String msg);
    }

    public interface IpListener {
        void onGet(String ip);

        void onFail(String msg);
    }

    /**
     * Codes run 200 to 207, with -1 for Idle; msg is the default text sent with each status,
     * though start may send a stored error text with Failed.
     */
    public enum VPNStatus {
        Inited(200, "_inited_"),
        NoPermission(201, "_no_permisson_"),
        Connected(202, "_connected_"),
        Stopped(203, "_stopped_"),
        Disconnected(204, "_disconnected_"),
        Failed(205, "_error_"),
        Connecting(206, "_connecting_"),
        Stopping(207, "_stopping_"),
        Idle(-1, "_idle_");
        private final int code;
        private final String msg;

        private VPNStatus(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public int getCode() {
            return code;
        }
    }

}
