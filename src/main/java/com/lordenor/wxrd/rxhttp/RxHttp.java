package com.lordenor.wxrd.rxhttp;

import android.content.Context;

import cn.callerio.news.net.RxSchedulers;

import com.galmetra.cloudtask.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.JsonUtils;
import com.woodys.core.control.netstatus.NetCheckUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Named actions (HttpManager) as Rx calls answered on the main thread: a successful answer goes to
 * the caller's action; a refusal (code not 0), an HTTP error or no network goes to its HttpAction
 * as an HttpException with the server's message (code -1: no network). Calls made with a tag end
 * with dispose(tag).
 */
public class RxHttp {

    /**
     * Receives a list answer: the items, whether more follow, and the answer's top-level values.
     */
    public interface ItemsAction<T> {
        void call(ArrayList<T> items, Boolean next, Map<String, String> params);
    }

    private static final Map<Object, CompositeDisposable> tagged = new HashMap<>();
    private static final Gson gson = new Gson();

    public static void call(String action, Action1<HttpResponse> onResponse, HttpAction onError, Object... params) {
        call(null, action, onResponse, onError, params);
    }

    public static void call(Object tag, String action, Object... params) {
        call(tag, action, null, null, params);
    }

    public static void call(Object tag, String action, Action1<HttpResponse> onResponse, HttpAction onError, Object... params) {
        add(tag, HttpManager.observe(action, params)
                .map(RxHttp::checkSuccess)
                .onErrorResumeNext((Throwable e) -> Observable.error(e instanceof IOException
                        ? new HttpException(App.getAppContext().getString(R.string.network_error), null, -1) : e))
                .subscribeOn(RxSchedulers.getIOScheduler()).observeOn(AndroidSchedulers.mainThread()), response -> {
                    if (onResponse != null) {
                        onResponse.call(response);
                    }
                }, new ErrorAction() {
                    @Override
                    public void call(boolean noNetwork, HttpException e) {
                        if (onError != null) {
                            onError.call(noNetwork, e);
                        }
                    }
                });
    }

    /**
     * Hands on the values of the answer's items object.
     */
    public static void callParams(Object tag, String action, Action1<Map<String, String>> onParams, HttpAction onError, Object... params) {
        call(tag, action, response -> onParams.call(JsonUtils.toMap(response.itemValue)), onError, params);
    }

    public static <T> void callItem(String action, Class<T> type, Action2<T, HttpResponse> onItem, HttpAction onError, Object... params) {
        call(null, action, response -> onItem.call(gson.fromJson(response.itemValue, type), response), onError, params);
    }

    public static <T> void callItems(String action, Class<T> type, ItemsAction<T> onItems, HttpAction onError, Object... params) {
        callItems(null, action, type, onItems, onError, params);
    }

    public static <T> void callItems(Object tag, String action, Class<T> type, ItemsAction<T> onItems, HttpAction onError, Object... params) {
        call(tag, action, response -> onItems.call(gson.fromJson(response.itemValue,
                TypeToken.getParameterized(ArrayList.class, type).getType()), response.next, response.params), onError, params);
    }

    private static HttpResponse checkSuccess(HttpResponse response) throws HttpException {
        if (!response.success) {
            throw new HttpException(response.message, response.result, response.code);
        }
        return response;
    }

    public static boolean checkNetWork() {
        return NetCheckUtils.isNetworkAvailable(App.getAppContext());
    }

    public static boolean isWIFI(Context context) {
        return HttpManager.isWifiConnected(context);
    }

    /**
     * Subscribes to a call, keeping it under its tag until it ends (calls without a tag are kept
     * nowhere).
     */
    public static <T> void add(Object tag, Observable<T> call, Consumer<T> onNext, Consumer<Throwable> onError) {
        Disposable[] disposable = new Disposable[1];
        disposable[0] = call.doFinally(() -> remove(tag, disposable[0])).subscribe(onNext, onError);
        if (tag != null) {
            synchronized (RxHttp.class) {
                if (!disposable[0].isDisposed()) {
                    CompositeDisposable disposables = tagged.get(tag);
                    if (disposables == null) {
                        tagged.put(tag, disposables = new CompositeDisposable());
                    }
                    disposables.add(disposable[0]);
                }
            }
        }
    }

    private static synchronized void remove(Object tag, Disposable disposable) {
        CompositeDisposable disposables = tag == null ? null : tagged.get(tag);
        if (disposables != null && disposable != null) {
            disposables.delete(disposable);
            if (disposables.size() == 0) {
                tagged.remove(tag);
            }
        }
    }

    /**
     * Ends every call made with the tag: their actions are not called any more.
     */
    public static synchronized void dispose(Object tag) {
        CompositeDisposable disposables = tagged.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
