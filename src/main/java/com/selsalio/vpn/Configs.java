package com.selsalio.vpn;

/**
 * The tunnel configuration VpnManager.config turns into a shadowsocks profile. Empty route, name,
 * dns and rules keep the profile's own; a bandwidthTimeout of 0 keeps the connection's own.
 */
public class Configs {
    private String host;
    private String route;
    private int port;
    private String password;
    private String name;
    private String method;
    private String dns;
    private String rules;
    private boolean proxyApps;
    private boolean bypass;
    private String individual;
    private long bandwidthTimeout;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public boolean isProxyApps() {
        return proxyApps;
    }

    public void setProxyApps(boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public boolean isBypass() {
        return bypass;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public String getIndividual() {
        return individual;
    }

    public void setIndividual(String individual) {
        this.individual = individual;
    }

    public long getBandwidthTimeout() {
        return bandwidthTimeout;
    }

    public void setBandwidthTimeout(long bandwidthTimeout) {
        this.bandwidthTimeout = bandwidthTimeout;
    }
}
