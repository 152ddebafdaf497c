package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Parses to a list of JsonObject first, then maps each element to cls, because T is erased
        // at runtime. A "null" or empty input leaves list null and gives an empty result.
        List<JsonObject> list = new Gson().fromJson(json, new TypeToken<List<JsonObject>>() {
        }.getType());
        List<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (JsonObject jsonObject : list) {
            result.add(new Gson().fromJson(jsonObject, cls));
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }
}
