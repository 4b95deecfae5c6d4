package cn.callerio.news.net

import com.galmetra.cloudtask.R
import com.google.gson.Gson
import com.lordenor.wxrd.App
import com.lordenor.wxrd.preference.preference.PrefernceUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * The ApiService, built against the server URL setting (getServerUrl()) and built again when the
 * setting changes. Each answer is checked for an ApiError before Gson decodes it; other failures
 * reach the caller as a RetrofitException of their kind. Every request, named actions included
 * (HttpManager shares the client), carries the signed-in user's uid as a query parameter
 * (withUid), the way LoginHelper.appendUid adds it to the app's links.
 */
class ApiClient {
    companion object {
        private var baseUrl: String? = null
        private var apiService: ApiService? = null

        /**
         * The server URL that app_config stores (pref 48), else the string resource server_url.
         */
        @JvmStatic
        fun getServerUrl(): String {
            val url = PrefernceUtils.getStringOrDefault(48, App.getAppContext().getString(R.string.server_url))
            return if (url.endsWith("/")) url else "$url/"
        }

        /**
         * The URL with the signed-in user's uid (unchanged while signed out).
         */
        @JvmStatic
        fun withUid(url: String): String {
            val parsed = HttpUrl.parse(url)
            return if (!App.isLoggedIn() || parsed == null) url else parsed.newBuilder().setQueryParameter("uid", App.getUid()).build().toString()
        }

        @JvmStatic
        val okHttpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    chain.proceed(request.newBuilder().url(withUid(request.url().toString())).build())
                }
                .build()
        }

        @JvmStatic
        @Synchronized
        fun getApiService(): ApiService {
            val url = getServerUrl()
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
