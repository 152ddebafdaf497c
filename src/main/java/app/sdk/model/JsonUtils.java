package app.sdk.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    /**
     * Values kept by putParam.
     */
    public static final Map<String, String> PARAMS = new HashMap<>();

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static void putParam(String key, String value) {
        PARAMS.put(key, value);
    }
}
