/*
 * dispatchJson fetches the subclass's JsonCallback on each call and passes the code and JSON
 * object through.
 */
package app.sdk.callback.adapter;

import app.sdk.callback.JsonCallback;

import org.json.JSONObject;

/**
 * 结果返回适配器
 */
public abstract class JsonCallbackAdapter {
    public abstract JsonCallback getCallback();

    public void dispatchJson(int code, JSONObject object) {
        getCallback().onResult(code, object);
    }
}
