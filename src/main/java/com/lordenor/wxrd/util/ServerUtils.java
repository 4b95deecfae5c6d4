/*
 * Runs the app's start-up server calls and stores their results locally. Cache clearing runs on an
 * io thread through an Observable and reports back on the main thread. The config fetches write to
 * preferences or the database and then post bus events so other code reloads. Device-id reporting
 * first looks for a stored id and calls the init endpoint only when none is stored, so later calls
 * go straight to countStart.
 */
package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.text.TextUtils;

import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.model.SystemInitModel;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ActiveItem;
import com.lordenor.wxrd.bean.AppConfig;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.AdStrategyLoadCompleteEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class ServerUtils {

    private static final String TAG = ServerUtils.class.getSimpleName();


    /**
     * 异步 删除所有缓存
     */
    public static void clearCache(final boolean flag, Runnable cb) {
        // The database and file deletes run on the io scheduler; io_main delivers the result on
        // the main thread.
        Observable.create(e -> {
            clearCache(flag, e);
        }).compose(RxSchedulers.io_main()).subscribe(o -> {
            // cb runs only after the emitted true; if a delete throws, the error is printed and cb
            // is never called.
            runIfNotNull(cb, o);
        }, e -> {
            logError(e);
        });
    }

    /**
     * 删除所有缓存
     */
    private static void clearCache(final boolean flag, final ObservableEmitter e) throws Exception {
        long expireTime = DateUtils.getExpireTime();
        ContentResolver contentResolver = App.getAppContentResolver();
        // With flag true, every cache row whose column a is not "-1" is deleted; with flag false,
        // only those rows that also have ct older than expireTime are deleted.
        contentResolver.delete(MyTable.CACHE_URI, flag ? "a!=?" : "ct<? and a !=?", flag ? new String[]{"-1"} : new String[]{String.valueOf(expireTime), "-1"});

        // A null selection with flag true deletes every article row; otherwise only rows with
        // behot_time before expireTime are deleted.
        contentResolver.delete(MyTable.ARTICLE_URI, flag ? null : "behot_time<?", flag ? null : new String[]{String.valueOf(expireTime)});

        FileUtils.deleteDirectory(PreferenceManager.CACHE_PATH);
        FileUtils.deleteDirectory(PreferenceManager.IMAGE_PATH);
        FileUtils.deleteDirectory(PreferenceManager.WEB_PATH);
        FileUtils.deleteDirectory(PreferenceManager.TEMP_PATH);
        FileUtils.deleteDirectory(PreferenceManager.DATA_PATH);
        FileUtils.clearCache(App.getAppContext());
        e.onNext(true);
        e.onComplete();
    }

    private static void runIfNotNull(Runnable cb, Object o) throws Exception {
        if (cb != null) {
            cb.run();
        }
    }

    private static void logError(Throwable e) throws Exception {
        e.printStackTrace();
    }


    /**
     * 活跃用户统计配置
     */
    public static void fetchActiveUserConfig() {
        RxHttp.callParams(null, "active_user_config", params -> {
            handleActiveUserConfig(params);
        }, (boolean isNetworkError, HttpException e) -> {
            ignoreHttpError(isNetworkError, e);
        });
    }

    /**
     * 处理活跃用户统计配置结果
     */
    private static void handleActiveUserConfig(Map params) {
        // An empty status is stored as "0", and a parsed time of zero or less is stored as 5.
        String status = (String) params.get("tonji_status");
        int time = JsonUtils.parseInt((String) params.get("tonji_time"));
        status = TextUtils.isEmpty(status) ? "0" : status;
        time = time <= 0 ? 5 : time;
        // The row always has id 0, so repeated fetches update one row rather than adding rows.
        DbHelper.insertOrUpdate(new ActiveItem(0, status, time), "id=?", new String[]{"0"}, null);
    }


    /**
     * 抓取服务器配置
     */
    public static void fetchAppConfig(Runnable callback) {
        // callback runs on both success and failure, so callers go on either way; if saving throws
        // in the success consumer, RxJava passes the error to the error consumer, which then runs
        // callback.
        ApiClient.Companion.getApiService().app_config()
                .compose(RxSchedulers.io_main())
                .subscribe(new Consumer<BaseResponseModel<AppConfig>>() {
                    @Override
                    public void accept(BaseResponseModel<AppConfig> appConfigBaseResponseModel) throws Exception {
                        handleConfig(appConfigBaseResponseModel);
                    }

                    public void handleConfig(BaseResponseModel<AppConfig> appConfigBaseResponseModel) throws Exception {
                        saveAppConfig(appConfigBaseResponseModel.getItems());
                        if (null != callback) {
                            callback.run();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        if (null != callback) {
                            callback.run();
                        }
                    }
                });
    }

    /**
     * 刷新服务器配置
     */
    public static void refreshAppConfig() {
        fetchAppConfig(null);
    }

    /**
     * 保存配置信息
     */
    private static void saveAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            // saveUrlPref keeps the stored URL unless the new value is non-empty and starts with
            // "http".
            saveUrlPref(48, appConfig.server_url);
            saveUrlPref(63, appConfig.share_url);
            SP2Util.putString("user_recharge", appConfig.user_recharge);
            SP2Util.putString("user_reward", appConfig.user_reward);
            // Each flag is true only when the parsed value equals 1. The second argument to
            // parseInt is 1 for these three flags, while is_noad_mode_1 gets 1 only when
            // App.isSpecialChannel() is true.
            SP2Util.putBoolean("midong_state", 1 == BaseDataParse.parseInt(appConfig.midong_state, 1));
            SP2Util.putBoolean("xiqu_state", 1 == BaseDataParse.parseInt(appConfig.xiqu_state, 1));
            SP2Util.putBoolean("tuia_state", 1 == BaseDataParse.parseInt(appConfig.tuia_state, 1));
            SP2Util.putBoolean("is_noad_mode_1", 1 == BaseDataParse.parseInt(appConfig.is_noad_mode_1, App.isSpecialChannel() ? 1 : 0));
            // Posted only when appConfig is non-null, after all values are written, so listeners
            // read the new values.
            BusProvider.post(new UpdateSysConfigEvent());
        }
    }


    /**
     * 保存以http开头的地址配置
     */
    private static void saveUrlPref(int key, String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("http")) {
            PrefernceUtils.putString(key, value);
        }
    }


    // 广告配置
    public static void fetchAdConfig() {
        RxHttp.call("ad_config", (HttpResponse response) -> {
            saveAdConfig(response);
        }, (boolean isNetworkError, HttpException e) -> {
            logHttpError(isNetworkError, e);
        });
    }

    /**
     * 保存广告加载配置
     */
    private static void saveAdConfig(HttpResponse response) {
        String values = response.itemValue;
        // An empty itemValue keeps the ad config saved earlier.
        if (!TextUtils.isEmpty(values)) {
            PrefernceUtils.putString(50, values);
        }
    }

    public static void collectAdStat(int from, String action, int type, int id) {
        // Both listener methods are empty, so the request is fire-and-forget and its result or
        // failure is dropped.
        HttpManager.requestWithParams(null, "ad_collect", new HttpManager.ResponseParamsListener() {
            @Override
            public void onFail(boolean isNetworkError, Exception e) {
            }

            @Override
            public void onSuccess(boolean isCache, int realCode, Map<String, String> headers, String response) {

            }
        }, from, action, type, id);
    }

    public static void fetchDeviceId() {
        String deviceId = PrefernceUtils.getString(109);
        // A stored id skips the init request and reports at once; otherwise init supplies the id,
        // which saveDeviceId stores and then reports.
        if (!TextUtils.isEmpty(deviceId)) {
            reportDeviceId(deviceId);
            return;
        }
        ApiClient.Companion.getApiService().init()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(e->{
                    saveDeviceId((BaseResponseModel<SystemInitModel>) e);
                }));

    }

    /**
     * 用户变化（注册、登录、退出）后重新上报启动，带上当前 uid
     */
    public static void report() {
        // The device id is normally stored already, so this resends countStart with whatever
        // App.getUid() returns now.
        fetchDeviceId();
    }

    private static void saveDeviceId(BaseResponseModel<SystemInitModel> systemInitModelBaseResponseModel) throws Exception {
        SystemInitModel systemInitModel = systemInitModelBaseResponseModel.getItems();
        Logcat.info("device_id"+systemInitModel.device_id);
        // Saving before reporting means the next fetchDeviceId skips the init call.
        PrefernceUtils.putString(109,systemInitModel.device_id);
        reportDeviceId(systemInitModel.device_id);
    }

    public static void reportDeviceId(String deviceId) {
        Logcat.debug("deviceID:"+deviceId);
        // Passing a new RxActionSubscriber with no callbacks means the countStart response is not
        // handled here.
        ApiClient.Companion.getApiService().countStart(deviceId,App.getUid())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber());
    }


    /**
     * 获取广告多层次策略
     */
    public static void fetchAdStrategy(){
        ApiClient.Companion.getApiService().adStrategy()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(e->{
                    saveAdStrategy((BaseResponseModel<AdStrategy>) e);
                },e->{
                    // On failure the strategy from AdStrategy.get() is applied, so ads keep a
                    // strategy when the request fails.
                    useCachedAdStrategy(e);
                }));
    }

    private static void useCachedAdStrategy(Throwable e) throws Exception {
        AdHelper.setAdStrategy(AdStrategy.get());
    }

    private static void saveAdStrategy(BaseResponseModel<AdStrategy> adStrategyBaseResponseModel) throws Exception {
        AdHelper.setAdStrategy(adStrategyBaseResponseModel.getItems());
        // The same strategy is saved as JSON under preference 151 after it is applied in memory.
        PrefernceUtils.putString(151,JsonUtils.toJson(adStrategyBaseResponseModel.getItems()));
        BusProvider.post(new AdStrategyLoadCompleteEvent());
        // Preloading runs after the load-complete event is posted, using the strategy just set.
        AdHelper.get("ARTICLE").preload();
    }

    /**
     * 忽略 http error
     */
    private static void ignoreHttpError(boolean isNetworkError, HttpException t) {
    }

    /**
     * log error
     */
    private static void logHttpError(boolean isNetworkError, HttpException t) {
        Logcat.error(t);
    }

}
