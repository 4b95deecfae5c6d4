package com.lordenor.wxrd.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.RxSchedulers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.preference.preference.ConfigManager;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.woodys.core.control.preference.config.NetConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a named action: ConfigManager.getNetConfig(action) (assets/config/net_config.json) gives
 * its path under the server URL, its method and the names of its parameters, which take the
 * caller's values in order (a null value is left out). An answer with a code other than 0 is
 * unsuccessful.
 */
public class HttpManager {

    public interface ResponseParamsListener {
        /**
         * @param success false when the server refused (its code is not 0)
         * @param params  the answer's top-level values, objects and lists as JSON text
         * @param result  the answer as sent
         */
        void onSuccess(boolean success, int code, Map<String, String> params, String result);

        /**
         * @param isNetworkError true when the server was not reached
         */
        void onFail(boolean isNetworkError, Exception e);
    }

    public static void requestWithParams(Object tag, String action, ResponseParamsListener listener, Object... params) {
        RxHttp.add(tag, observe(action, params).subscribeOn(RxSchedulers.getIOScheduler()).observeOn(AndroidSchedulers.mainThread()),
                response -> listener.onSuccess(response.success, response.code, response.params, response.result),
                e -> listener.onFail(e instanceof IOException, e instanceof Exception ? (Exception) e : new Exception(e)));
    }

    /**
     * Sends the action when subscribed; once the subscriber is gone its answer is dropped.
     */
    public static Observable<HttpResponse> observe(String action, Object... params) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(request(action, params));
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Sends the action on the calling thread.
     *
     * @throws IOException    when the server is not reached
     * @throws HttpException  for an unknown action or an answer whose status is not 2xx
     */
    public static HttpResponse request(String action, Object... values) throws IOException, HttpException {
        NetConfig config = ConfigManager.getInstance().getNetConfig(action);
        if (config == null) {
            throw new HttpException("unknown action " + action, null, 2);
        }
        HttpUrl url = HttpUrl.get(NetUtils.buildUrl(config.url));
        String[] names = config.params != null ? config.params : new String[0];
        Request.Builder request = new Request.Builder();
        if ("POST".equalsIgnoreCase(config.method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < names.length && i < values.length; i++) {
                if (values[i] != null) {
                    form.add(names[i], String.valueOf(values[i]));
                }
            }
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (int i = 0; i < names.length && i < values.length; i++) {
                if (values[i] != null) {
                    query.addQueryParameter(names[i], String.valueOf(values[i]));
                }
            }
            request.url(query.build());
        }
        try (Response answer = ApiClient.getOkHttpClient().newCall(request.build()).execute()) {
            String body = answer.body() == null ? "" : answer.body().string();
            HttpResponse response = parse(body);
            response.requestCode = answer.code();
            if (!answer.isSuccessful()) {
                String message = response.message != null ? response.message : answer.code() + " " + answer.message();
                throw new HttpException(message, body, answer.code());
            }
            return response;
        }
    }

    /**
     * Reads an answer: {"code", "message", "items", "next"} and whatever else the action sends.
     */
    static HttpResponse parse(String body) {
        HttpResponse response = new HttpResponse();
        response.result = body;
        response.params = new HashMap<>();
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                JsonElement value = entry.getValue();
                response.params.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        response.itemValue = response.params.get("items");
        response.message = response.params.get("message");
        response.next = Boolean.parseBoolean(response.params.get("next"));
        try {
            response.code = response.params.containsKey("code") ? Integer.parseInt(response.params.get("code")) : 0;
        } catch (NumberFormatException e) {
            response.code = 2;
        }
        response.success = response.code == 0;
        return response;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
