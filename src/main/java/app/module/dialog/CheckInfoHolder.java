package app.module.dialog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalio.sdk.model.CloudGameLoginBean;

/**
 * 单例持有　CheckInfo模型
 */
public class CheckInfoHolder {

    public static final String TAG = "b";

    public static CheckInfoHolder getInstance() {
        if (instance == null) {
            synchronized (CheckInfoHolder.class) {
                if (instance == null) {
                    instance = new CheckInfoHolder();
                }
            }
        }
        return instance;
    }

    public static volatile CheckInfoHolder instance;
    public JSONObject payload;

    /**
     * Both builders modify the shared payload in place, so the last call's checkType and
     * changeDeviceInfo remain in it. With no payload they return an empty string.
     */
    public String toJsonCheckType2() {
        if (payload != null) {
            payload.put("checkType", 2);
            payload.put("changeDeviceInfo", null);
        }
        return payload == null ? "" : payload.toJSONString();
    }

    public String toJsonCheckType1() {
        if (payload != null) {
            payload.put("checkType", 1);
            final JSONObject deviceInfo = payload.getJSONObject("deviceInfo");
            // changeDeviceInfo is 2 when deviceInfo or its androidId is missing or empty, and 1
            // otherwise.
            if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getString("androidId"))) {
                payload.put("changeDeviceInfo", 2);
            } else {
                payload.put("changeDeviceInfo", 1);
            }
        }
        return payload == null ? "" : payload.toJSONString();
    }

    /**
     * Replaces any earlier payload, discarding fields the builders added to it.
     */
    public void parsePayload(CloudGameLoginBean cloudGameLoginBean) {
        payload = JSON.parseObject(cloudGameLoginBean.getPayload());
    }

}
