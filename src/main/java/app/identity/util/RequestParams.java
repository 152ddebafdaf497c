package app.identity.util;

import java.util.Map;

/**
 * Same bodies and headers as alive.detect.core.util.RequestParams.
 */
public class RequestParams {

    public static Map<String, Object> createParams(int capacity) {
        return alive.detect.core.util.RequestParams.newParams(capacity);
    }

    public static Map<String, String> createHeaders(String key) {
        return alive.detect.core.util.RequestParams.buildHeaders(key);
    }
}
