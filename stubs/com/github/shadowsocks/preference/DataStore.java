// Stand-in for com.github.shadowsocks.preference.DataStore (shadowsocks-android 5.x, not served by a
// registry): the service's settings, kept in memory; the service mode is "vpn" unless set otherwise.
package com.github.shadowsocks.preference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataStore {
    public static final DataStore INSTANCE = new DataStore();

    private final PublicStore publicStore = new PublicStore();

    private DataStore() {
    }

    public PublicStore getPublicStore() {
        return publicStore;
    }

    public String getServiceMode() {
        return publicStore.getString("serviceMode", "vpn");
    }

    public static final class PublicStore {
        /**
         * Kept in memory only and lost with the process, where the real store persists them; only
         * long and string values exist here.
         */
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        public void putLong(String key, long value) {
            values.put(key, value);
        }

        public long getLong(String key, long defValue) {
            Object value = values.get(key);
            return value instanceof Long ? (Long) value : defValue;
        }

        public String getString(String key, String defValue) {
            Object value = values.get(key);
            return value instanceof String ? (String) value : defValue;
        }
    }
}
