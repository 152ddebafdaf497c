/*
 * The two dispatchUpload overloads mirror the two UploadCallback.upload overloads, and the
 * compiler picks one by argument types: a side string with one image, or front and back images.
 * Each fetches getUploader anew.
 */
package app.sdk.callback.adapter;

import app.sdk.callback.ResultCallback;
import app.sdk.callback.UploadCallback;

/**
 * 上传适配器
 *
 */
public abstract class UploadAdapter {

    public abstract UploadCallback getUploader();

    public void dispatchUpload(String authToken, String side, byte[] image, ResultCallback callback) {
        getUploader().upload(authToken, side, image, callback);
    }

    public void dispatchUpload(String authToken, byte[] frontImage, byte[] backImage, ResultCallback callback) {
        getUploader().upload(authToken, frontImage, backImage, callback);
    }

}
