// Stand-in for com.chuanglan.sdk.tools.KVPair (the liveness vendor's base library, not served): a mutable key/value pair.
package com.chuanglan.sdk.tools;

public class KVPair<K, V> {
    public K key;
    public V value;

    public KVPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
