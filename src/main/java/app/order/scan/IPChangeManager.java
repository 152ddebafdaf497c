package app.order.scan;

import app.scan.log.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.model.ChangeIpBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.vpn.Configs;
import com.selsalio.vpn.VpnManager;

/** The IP change of a QR-scan order. */
public class IPChangeManager {
    /** Set by BaseModule: whether this order already has a face login. */
    public static boolean proxyMode;

    /**
     * An order with a face login logs in again through the proxy its changeIp (a ChangeIpBean as
     * JSON) names: the tunnel is configured and started once VpnManager reports it inited. Apps in
     * p_individual alone go through it when that is set, else the whole device.
     */
    public static void changeIp(Activity activity, GameInfoBean gameInfo) {
        if (!proxyMode || TextUtils.isEmpty(gameInfo.getChangeIp())) {
            return;
        }
        ChangeIpBean bean = JSON.parseObject(gameInfo.getChangeIp(), ChangeIpBean.class);
        Configs configs = new Configs();
        configs.setHost(bean.getP_host());
        configs.setPort(bean.getP_port());
        configs.setPassword(bean.getP_password());
        configs.setMethod(bean.getP_method());
        configs.setName(bean.getName());
        configs.setDns(bean.getDns());
        configs.setRules(bean.getRule());
        configs.setIndividual(bean.getP_individual());
        configs.setProxyApps(!TextUtils.isEmpty(bean.getP_individual()));
        VpnManager.getInstance().config(activity, configs, (status, msg) -> {
            Logger.log("scan", "IPChangeManager >> " + status + ", " + msg);
            if (status == VpnManager.VPNStatus.Inited) {
                VpnManager.getInstance().start();
            }
        });
    }
}
