// Stand-in for com.github.shadowsocks.database.Profile (shadowsocks-android 5.x, not served by a
// registry): one server profile; ProfileManager gives it its id.
package com.github.shadowsocks.database;

public class Profile {
    long id;
    private String name = "";
    /**
     * Host, password and method start null and the port starts at 0, where the real profile starts
     * with its own non-null defaults.
     */
    private String host;
    private int remotePort;
    private String password;
    private String method;
    private String route = "all";
    private String remoteDns;
    private boolean proxyApps;
    private boolean bypass;
    private String individual = "";

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRemoteDns(String remoteDns) {
        this.remoteDns = remoteDns;
    }

    public void setProxyApps(boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public void setIndividual(String individual) {
        this.individual = individual;
    }
}
