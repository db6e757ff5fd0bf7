/*
 * Retrofit converter factory that handles only String. Responses are read whole as text through
 * ResponseBody.string, and request bodies are wrapped as UTF-8 plain text. Returning null for any
 * other type makes Retrofit try the next registered factory. Retrofit uses the first factory that
 * accepts a type, so this one must come before any other factory that would take String.
 */
package com.ixnevel.corelib.core.network.covert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter for String bodies: a String answer is the response text as it came, a
 * String argument is sent as plain text. Other types are left to the next converter.
 */
public class StringConverterFactory extends Converter.Factory {
    /**
     * Parsed once; its charset makes RequestBody.create encode the string as UTF-8.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // String is final, so an identity check on the type is enough.
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value) : null;
    }
}
