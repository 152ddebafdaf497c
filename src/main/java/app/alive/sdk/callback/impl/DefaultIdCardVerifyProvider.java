/*
 * Supplies IdCardVerifyApi.getInstance as the StringUploadCallback that StringUploadAdapter uses
 * for ID-card verification.
 */
package app.alive.sdk.callback.impl;

import app.identity.api.IdCardVerifyApi;
import app.sdk.callback.StringUploadCallback;
import app.sdk.callback.adapter.StringUploadAdapter;

public class DefaultIdCardVerifyProvider extends StringUploadAdapter {

    @Override
    public StringUploadCallback getUploader() {
        return IdCardVerifyApi.getInstance();
    }
}
