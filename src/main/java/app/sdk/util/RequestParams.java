package app.sdk.util;

import java.util.Map;

/**
 * Same bodies as alive.detect.core.util.RequestParams.
 */
public class RequestParams {

    public static Map<String, Object> createMap(int capacity) {
        return alive.detect.core.util.RequestParams.newParams(capacity);
    }
}
