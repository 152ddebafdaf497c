/*
 * Supplies OnlineAliveApi.getInstance as the ConfigHandler that ConfigHandlerAdapter uses for
 * online liveness.
 */
package app.alive.sdk.callback.impl;

import app.identity.api.OnlineAliveApi;
import app.sdk.callback.ConfigHandler;
import app.sdk.callback.adapter.ConfigHandlerAdapter;

public class DefaultOnlineAliveProvider extends ConfigHandlerAdapter {

    @Override
    public ConfigHandler getHandler() {
        return OnlineAliveApi.getInstance();
    }
}
