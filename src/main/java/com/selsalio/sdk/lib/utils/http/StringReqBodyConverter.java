package com.selsalio.sdk.lib.utils.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

/** Sends a String body as it is, as text/plain. */
public class StringReqBodyConverter implements Converter<String, RequestBody> {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=UTF-8");

    @Override
    public RequestBody convert(String value) {
        return RequestBody.create(value, TEXT);
    }
}
