/*
 * Wraps another Retrofit converter factory so that every response body is checked for an ApiError
 * before it is converted to the requested type. Request bodies go straight to the delegate. For
 * responses, the body text is read once and replayed into two fresh bodies: one parsed as
 * ApiError, the other as the declared type.
 */
package cn.callerio.news.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiErrorGsonConverterFactory extends Converter.Factory {
    private final Converter.Factory mDelegateFactory;

    /**
     * Builds the standard Gson converter factory from the given Gson and wraps it.
     */
    public static ApiErrorGsonConverterFactory create(Gson gson) {
        return new ApiErrorGsonConverterFactory(GsonConverterFactory.create(gson));
    }

    public ApiErrorGsonConverterFactory(Converter.Factory delegateFactory) {
        mDelegateFactory = delegateFactory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        return mDelegateFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Both converters are created when the factory is asked and reused for every response the
        // returned converter handles.
        final Converter<ResponseBody, ?> apiErrorConverter =
                mDelegateFactory.responseBodyConverter(ApiError.class, annotations, retrofit);
        final Converter<ResponseBody, ?> delegateConverter =
                mDelegateFactory.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                MediaType mContentType = value.contentType();
                // string() consumes the body, so the text is kept and rebuilt with the same media
                // type for each parse below.
                String content = value.string();

                Object apiError = null;
                try {
                    apiError = apiErrorConverter.convert(ResponseBody.create(mContentType, content));
                } catch (Exception e) {
                    //this might not be an object, so just trap and if so, ignore and assume
                    //no error
                    e.printStackTrace();
                }
                // A body that parses as ApiError but whose isError() is false is converted
                // normally. When isError() is true, the ApiError is thrown out of convert instead
                // of returning a value.
                if (apiError instanceof ApiError) {
                    ApiError error = (ApiError) apiError;
                    if (error.isError()) {
                        throw error;
                    }
                }

                return delegateConverter.convert(ResponseBody.create(mContentType, content));
            }
        };
    }
}
