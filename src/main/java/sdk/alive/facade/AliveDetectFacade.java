/*
 * Singleton entry point that passes a start call's configuration and callback to a provider which
 * AliveFactory creates fresh for each call. The facade keeps no state of its own between calls.
 */
package sdk.alive.facade;

import app.sdk.callback.ResultCallback;
import alive.factory.AliveFactory;
import app.sdk.model.SdkConfig;

public class AliveDetectFacade {
    public volatile static AliveDetectFacade instance;

    public static AliveDetectFacade getInstance() {
        if (instance == null) {
            synchronized (AliveDetectFacade.class) {
                if (instance == null) {
                    instance = new AliveDetectFacade();
                }
            }
        }
        return instance;
    }

    public void start(SdkConfig config, ResultCallback callback) {
        AliveFactory.newAliveDetectProvider().dispatchConfig(config, callback);
    }

}
