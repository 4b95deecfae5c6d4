package cn.callerio.news.net

import cn.callerio.news.listener.LoginHelper
import com.google.gson.Gson
import com.lordenor.wxrd.network.NetWorkConfig
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * The ApiService, built against the server URL setting (NetWorkConfig.getServerUrl()) and built
 * again when the setting changes. Each answer is checked for an ApiError before Gson decodes it;
 * other failures reach the caller as a RetrofitException of their kind. Every request, named
 * actions included (HttpManager shares the client), carries the user's uid as
 * LoginHelper.appendUid adds it to links.
 */
class ApiClient {
    companion object {
        private var baseUrl: String? = null
        private var apiService: ApiService? = null

        @JvmStatic
        val okHttpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    chain.proceed(request.newBuilder().url(LoginHelper.appendUid(request.url().toString())).build())
                }
                .build()
        }

        @JvmStatic
        @Synchronized
        fun getApiService(): ApiService {
            val url = NetWorkConfig.getServerUrl()
            if (apiService == null || url != baseUrl) {
                apiService = Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addCallAdapterFactory(ErrorKindFactory(RxJava2CallAdapterFactory.create()))
                    .addConverterFactory(ApiErrorGsonConverterFactory.create(Gson()))
                    .build()
                    .create(ApiService::class.java)
                baseUrl = url
            }
            return apiService!!
        }
    }

    /**
     * Turns the errors of the delegate's Observables into RetrofitExceptions; an ApiError stays.
     */
    private class ErrorKindFactory(private val delegate: CallAdapter.Factory) : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = adapter.responseType()

                override fun adapt(call: Call<Any>): Any {
                    val url = call.request().url().toString()
                    val adapted = adapter.adapt(call)
                    if (adapted !is Observable<*>) return adapted
                    @Suppress("UNCHECKED_CAST")
                    return (adapted as Observable<Any>).onErrorResumeNext(Function<Throwable, Observable<Any>> { e ->
                        Observable.error(
                            when (e) {
                                is ApiError, is RetrofitException -> e
                                is HttpException -> RetrofitException.httpError(url, e.response(), retrofit)
                                is IOException -> RetrofitException.networkError(e)
                                else -> RetrofitException.unexpectedError(e)
                            }
                        )
                    })
                }
            }
        }
    }
}
