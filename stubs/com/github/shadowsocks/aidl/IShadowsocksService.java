// Stand-in for com.github.shadowsocks.aidl.IShadowsocksService (shadowsocks-android 5.x, not served
// by a registry): the bound service's interface; getState gives the ordinal of BaseService.State.
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

/**
 * Has only getState, unlike the real interface, which also gives the profile name and registers
 * callbacks.
 */
public interface IShadowsocksService {
    int getState() throws RemoteException;
}
