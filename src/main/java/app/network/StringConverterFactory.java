/*
 * Both converter methods compare the declared body type with String.class by identity, so the
 * converters returned apply only to plain String parameters and return types.
 */
package app.network;

import com.selsalio.sdk.lib.utils.http.StringReqBodyConverter;
import com.selsalio.sdk.lib.utils.http.StringRespBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Returns string converters for String bodies only, and null for other types, which go on to the
 * next factory (Gson in RetrofitClient).
 */
public class StringConverterFactory extends Converter.Factory{
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A @Body String parameter gets the SDK's string converter, so the text is sent as is
        // instead of being turned into a quoted JSON string as Gson would do.
        return type == String.class ? new StringReqBodyConverter() : null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // For a service method returning Observable<String> the type passed is String, so the raw
        // response text reaches the subscriber without JSON parsing.
        return type == String.class ? new StringRespBodyConverter() : null;
    }

}
