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
 * Returns string converters for every type and annotation, never null. If it is registered before
 * another converter factory, Retrofit uses it for all bodies.
 */
public class StringConverterFactory extends Converter.Factory{
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new StringReqBodyConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        return new StringRespBodyConverter();
    }

}
