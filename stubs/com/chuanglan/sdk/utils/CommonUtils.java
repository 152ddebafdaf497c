// Stand-in for com.chuanglan.sdk.utils.CommonUtils (the liveness vendor's base library, not served): the device and network
// facts the event log carries, read from the platform. OAID needs a vendor identifier service, which this stand-in has not:
// it answers "".
package com.chuanglan.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonUtils {

    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIP(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getNetWork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static int getMobileDbm() {
        try {
            TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm.getSignalStrength();
            for (CellSignalStrength cell : strength.getCellSignalStrengths()) {
                return cell.getDbm();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int getWifiDbm() {
        try {
            WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getRssi();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getWifiList(Context context) {
        StringBuilder list = new StringBuilder();
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            for (ScanResult result : wm.getScanResults()) {
                list.append(list.length() == 0 ? "" : ",").append(result.SSID);
            }
        } catch (Exception ignored) {
        }
        return list.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getDid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOaid(Context context) {
        return "";
    }
}
