/*
 * Supplies InitManager.getInstance as the JsonCallback that JsonCallbackAdapter uses for SDK
 * initialisation.
 */
package app.alive.sdk.callback.impl;

import app.identity.api.InitManager;
import app.sdk.callback.JsonCallback;
import app.sdk.callback.adapter.JsonCallbackAdapter;

public class DefaultInitProvider extends JsonCallbackAdapter {

    @Override
    public JsonCallback getCallback() {
        return InitManager.getInstance();
    }
}
