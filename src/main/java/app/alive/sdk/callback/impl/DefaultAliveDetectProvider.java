/*
 * Supplies AliveDetectController.getInstance as the ConfigListener that ConfigListenerAdapter
 * hands to liveness detection.
 */
package app.alive.sdk.callback.impl;

import app.identity.api.AliveDetectController;
import app.sdk.callback.ConfigListener;
import app.sdk.callback.adapter.ConfigListenerAdapter;

public class DefaultAliveDetectProvider extends ConfigListenerAdapter {

    @Override
    public ConfigListener getListener() {
        return AliveDetectController.getInstance();
    }
}
