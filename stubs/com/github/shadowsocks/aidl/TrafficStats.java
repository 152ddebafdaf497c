// Stand-in for com.github.shadowsocks.aidl.TrafficStats (shadowsocks-android 5.x, not served by a
// registry): the traffic figures a callback receives; the stand-in service carries no traffic.
package com.github.shadowsocks.aidl;

/**
 * Empty, unlike the real class, which carries the transmit and receive rates and totals.
 */
public class TrafficStats {
}
