package sdk.alive.facade;

import app.sdk.callback.ResultCallback;
import alive.factory.AliveFactory;

/**
 * 活体页面上传
 */

public class UploadFacade {
    public volatile static UploadFacade instance;

    /**
     * Double-checked lazy creation, guarded by the volatile field and the class lock.
     */
    public static UploadFacade getInstance() {
        if (instance == null) {
            synchronized (UploadFacade.class) {
                if (instance == null) {
                    instance = new UploadFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Both upload calls get a fresh ID-card detect provider from AliveFactory, and this facade keeps no
     * state between calls.
     */
    public void uploadWithPath(String token, String side, byte[] image, ResultCallback callback) {
        AliveFactory.newIdCardDetectProvider().dispatchUpload(token, side, image, callback);
    }

    public void uploadWithBytes(String token, byte[] frontImage, byte[] backImage, ResultCallback callback) {
        AliveFactory.newIdCardDetectProvider().dispatchUpload(token, frontImage, backImage, callback);
    }

}
