package alive.detect.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request bodies and headers. Encrypted requests carry their per-request key in the "randoms"
 * header, the name the init body and the video payload use for the same key.
 */
public class RequestParams {

    public static Map<String, Object> newParams(int capacity) {
        return new HashMap<>(capacity);
    }

    public static Map<String, String> buildHeaders(String key) {
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        headers.put("randoms", key);
        return headers;
    }
}
