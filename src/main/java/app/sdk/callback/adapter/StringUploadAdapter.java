/*
 * dispatchUpload fetches the subclass's StringUploadCallback on each call and forwards the token,
 * name, ID number and callback unchanged.
 */
package app.sdk.callback.adapter;

import app.sdk.callback.ResultCallback;
import app.sdk.callback.StringUploadCallback;

public abstract class StringUploadAdapter {

    public abstract StringUploadCallback getUploader();

    public void dispatchUpload(String authToken, String name, String idNum, ResultCallback callback) {
        getUploader().upload(authToken, name, idNum, callback);
    }
}
