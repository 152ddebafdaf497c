/*
 * Serializable settings bean of strings, ints and booleans, each exposed only through an unchecked
 * getter/setter pair. The fields come in an unprefixed group and a p_-prefixed group. status,
 * method and vpnCloseTime exist in both forms as separate values, while p_host, p_port, p_password
 * and p_individual have no unprefixed twin. No field is transient, so every value is part of the
 * serialized form. With no serialVersionUID declared, adding or removing a field changes the
 * derived class id, and previously serialized instances can then no longer be read.
 */
package com.selsalio.sdk.model;

import java.io.Serializable;

public class ChangeIpBean implements Serializable{
    private String detectUrl;
    /**
     * force and forceDesc are stored independently: setting one never updates the other, so
     * callers must keep them consistent.
     */
    private int force;
    private String forceDesc;

    /**
     * Both booleans read false until set, which cannot be told apart from an explicit false.
     */
    private boolean startGameQuery;
    private String method;
    private int status;
    private String server;
    /**
     * delay, tryDelay, timeout and retry are plain ints with no range checks: negative values are
     * stored as given, and unset ones read back as 0.
     */
    private int delay;
    private int tryDelay;
    private int timeout;
    private int retry;
    private boolean detectFailRetry;
    private String rule;
    /**
     * The p_ fields are independent of their unprefixed counterparts; for example, setStatus(1)
     * leaves getP_status() at 0 until setP_status is called.
     */
    private int p_status;
    private String p_method;
    private String p_host;
    /**
     * p_port is an int with no check, so values outside the port range 0 to 65535 are stored as
     * given.
     */
    private int p_port;
    private String p_password;
    private String name;
    private String dns;
    private int vpnCloseTime;
    private int p_vpnCloseTime;
    private String p_individual;

    public int getDelay() {
        return delay;
    }

    public String getDetectUrl() {
        return detectUrl;
    }

    public String getDns() {
        return dns;
    }

    public int getForce() {
        return force;
    }

    public String getForceDesc() {
        return forceDesc;
    }

    public String getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getP_host() {
        return p_host;
    }

    public String getP_individual() {
        return p_individual;
    }

    public String getP_method() {
        return p_method;
    }

    public String getP_password() {
        return p_password;
    }

    public int getP_port() {
        return p_port;
    }

    public int getP_status() {
        return p_status;
    }

    public int getP_vpnCloseTime() {
        return p_vpnCloseTime;
    }

    public int getRetry() {
        return retry;
    }

    public String getRule() {
        return rule;
    }

    public String getServer() {
        return server;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTryDelay() {
        return tryDelay;
    }

    public int getVpnCloseTime() {
        return vpnCloseTime;
    }

    public boolean isDetectFailRetry() {
        return detectFailRetry;
    }

    public boolean isStartGameQuery() {
        return startGameQuery;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDetectFailRetry(boolean detectFailRetry) {
        this.detectFailRetry = detectFailRetry;
    }

    public void setDetectUrl(String detectUrl) {
        this.detectUrl = detectUrl;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setForceDesc(String forceDesc) {
        this.forceDesc = forceDesc;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setP_host(String p_host) {
        this.p_host = p_host;
    }

    public void setP_individual(String p_individual) {
        this.p_individual = p_individual;
    }

    public void setP_method(String p_method) {
        this.p_method = p_method;
    }

    public void setP_password(String p_password) {
        this.p_password = p_password;
    }

    public void setP_port(int p_port) {
        this.p_port = p_port;
    }

    public void setP_status(int p_status) {
        this.p_status = p_status;
    }

    public void setP_vpnCloseTime(int p_vpnCloseTime) {
        this.p_vpnCloseTime = p_vpnCloseTime;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStartGameQuery(boolean startGameQuery) {
        this.startGameQuery = startGameQuery;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTryDelay(int tryDelay) {
        this.tryDelay = tryDelay;
    }

    public void setVpnCloseTime(int vpnCloseTime) {
        this.vpnCloseTime = vpnCloseTime;
    }
}
