package app.scan.log;

import com.alibaba.fastjson.JSON;

/** Logs a step of an order with its data. */
public class ReportHelper {

    public static <T> void report(String orderId, T info) {
        Logger.log(orderId, "report >> " + JSON.toJSONString(info));
    }
}
