package app.sdk.callback;

import org.json.JSONObject;

/**
 * @Description 结果回调
 *
 */
public interface JsonCallback {
    /**
     * 人脸检测结果
     *
     * @param code   结果码
     * @param object 数据
     */
    void onResult(int code, JSONObject object);
}
