/*
 * Singleton that forwards an auth token, name, ID number and callback to a new ID-card verify
 * provider from AliveFactory on each sendQuery. No results are held here.
 */
package sdk.alive.facade;

import app.sdk.callback.ResultCallback;
import alive.factory.AliveFactory;

/**
 * 活体结果获取
 */

public class QueryFacade {
    public volatile static QueryFacade instance;

    public static QueryFacade getInstance() {
        if (instance == null) {
            synchronized (UploadFacade.class) {
                if (instance == null) {
                    instance = new QueryFacade();
                }
            }
        }
        return instance;
    }

    public void sendQuery(String authToken, String name, String idNumber, ResultCallback callback) {
        AliveFactory.newIdCardVerifyProvider().dispatchUpload(authToken, name, idNumber, callback);
    }

}
