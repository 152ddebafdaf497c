/*
 * Supplies IdCardDetectApi.getInstance as the UploadCallback that UploadAdapter uses for ID-card
 * detection.
 */
package app.alive.sdk.callback.impl;

import app.identity.api.IdCardDetectApi;
import app.sdk.callback.UploadCallback;
import app.sdk.callback.adapter.UploadAdapter;

public class DefaultIdCardDetectProvider extends UploadAdapter {

    @Override
    public UploadCallback getUploader() {
        return IdCardDetectApi.getInstance();
    }
}
