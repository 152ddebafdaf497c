// Stand-in for com.github.shadowsocks.bg.BaseService (shadowsocks-android 5.x, not served by a
// registry): the service states, in the order whose ordinals IShadowsocksService.getState gives.
package com.github.shadowsocks.bg;

public final class BaseService {
    private BaseService() {
    }

    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped;

        public boolean getCanStop() {
            return this == Connecting || this == Connected;
        }
    }
}
