/*
 * Keeps one process-wide manager that preloads rewarded video ads from several ad SDKs, tracks
 * which ad slots are ready, plays the first ready slot from a list and reports the finished view
 * to the server. initRewardVideoConfig fetches a RewardVideoRule, and initRewardVideo starts a
 * load for each configured slot. When a video is ready, each SDK listener writes 1 into
 * rewardVideoCache under the slot's channel-appId-positionId key and posts a
 * RefreshRewardVideoEvent. showRewardVideo walks a slot list in order, plays the first slot whose
 * entry is 1, sets that entry back to 0 and stores v_type, the bridge callback and the toast flag
 * in fields. When the SDK reports the video closed, onRewardCallback sends the reward request,
 * shows a dialog or toast, and calls initRewardVideoConfig again so the cycle refills.
 */
package com.lordenor.wxrd.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.rewardVideo.MyRewardVideoAd;
import com.lordenor.wxrd.ad.rewardVideo.VideoAdListener;
import com.lordenor.wxrd.bean.RefreshRewardVideoEvent;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.AdDialogUtils;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PermissionTools;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.woodys.core.R;
import com.woodys.core.control.logcat.Logcat;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频广告管理器
 */
public class RewardVideoAdManager {
    /**
     * Channel names are compared against the part of AdPosition.channel before the first
     * underscore (see getChannel). Only the QQ, TouTiao, KuaiYou, BaiDu and XiaoMi values pick
     * branches in this class; the other constants are not read here.
     */
    private static final String BaiDu = "BaiDu"; //百度广告
    private static final String KuaiYou = "KuaiYou";
    public static final String JuLiang = "JuLiang";//聚量
    public static final String TouTiao = "TouTiao";//头条
    private static final String XiaoMi = "XiaoMi"; //小米
    private static final String torch360 = "torch360";//360
    private static final String YouDao = "YouDao"; //有道
    private static final String YanLin = "YanLin";
    private static final String oPengSDK = "oPengSDK";
    private static final String QQ = "QQ";
    private final String tag = RewardVideoAdManager.class.getSimpleName();
    //最大重试次数：未超过时失败后重新请求后台配置
    private int max_retry_count = 0;
    /**
     * Failure counters for the KuaiYou, BaiDu, TouTiao and XiaoMi callbacks, each compared with
     * max_retry_count before a refetch. Nothing in this class resets them.
     */
    private int retry_count_kuaiyou = 0;
    private int retry_count_baidu = 0;
    private int retry_count_juliang = 0;
    private int retry_count_toutiao = 0;
    private int retry_count_xiaomi = 0;
    /**
     * In-flight flags. initRewardVideo skips starting a BaiDu, KuaiYou or XiaoMi load while the
     * matching flag is true. The SDK listeners clear it on load, failure or close, so a later
     * config refresh can request again.
     */
    private boolean kuaiyou_requesting = false;
    private boolean baidu_requesting = false;
    private boolean juliang_requesting = false;
    private boolean toutiao_requesting = false;
    private boolean xiaomi_requesting = false;
    private boolean initTorch360SdkSuccess;
    private boolean torch360_requesting = false;
    private boolean youdao_requesting = false;
    /**
     * Set by each showRewardVideo call. onRewardCallback shows the plain coin toast only when this
     * is true and neither the popup path nor the dialog-ad path was taken.
     */
    private boolean show_toast;
    /**
     * Readiness per slot, keyed by getCacheKey. 1 means a loaded video waits to be shown; 0 means
     * it was shown or closed; a missing key means no load has completed yet. Loaders write 1, the
     * show paths and close callbacks write 0, and every ready check reads this map first.
     */
    private HashMap<String, Integer> rewardVideoCache = new HashMap<>();
    /**
     * Loaded TouTiao ads, kept only when initTTRewardAd runs with play false, under the same key
     * as rewardVideoCache. isReady and isCurrentReady treat a TouTiao slot as unready when it has
     * no entry here.
     */
    private HashMap<String, TTRewardVideoAd> videoAdHashMap = new HashMap<>(); //广告实例

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private RewardVideoAdManager() {
    }

    /**
     * Play entrance from the latest showRewardVideo call, null until then. The SDK listeners and
     * onRewardCallback read it when they fire, so they report the entrance of the latest show, not
     * of the call that started the load.
     */
    private String v_type;

    /**
     * Keyed by the full channel string, suffix included, unlike the other lookups, which use
     * getChannel's prefix. So "OPeng_1" and "OPeng_2" get separate instances.
     */
    public HashMap<String, MyRewardVideoAd> rewardVideoAdManagerInstanceMap = new HashMap<>(); //缓存广告实例

    /**
     * Returns null for a null or empty channel, and also for a channel that has no instance yet.
     */
    public MyRewardVideoAd getMyRewardVideoAd(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        return rewardVideoAdManagerInstanceMap.get(channel);
    }

    /**
     * Builds the slot key used by rewardVideoCache and videoAdHashMap. For example, channel "QQ",
     * appId "11" and positionId "22" give "QQ-11-22". The channel is kept whole, so suffixed
     * channels form separate keys.
     */
    private String getCacheKey(AdPosition adPosition) {
        if (adPosition == null) {
            return "";
        }
        return adPosition.channel + "-" + adPosition.appId + "-" + adPosition.positionId;
    }

    /**
     * Strips the suffix after the first underscore so variants of one network share its branch.
     * "TouTiao_2" gives "TouTiao", while "QQ" or null come back unchanged.
     */
    private String getChannel(String channelKey) {
        if (!TextUtils.isEmpty(channelKey) && channelKey.contains("_")) {
            String[] split = channelKey.split("_");
            return split[0];
        }
        return channelKey;
    }

    /**
     * Returns a new HashMap, so changes to the result do not touch the live cache, and forces a
     * "BaiDu" key to 0 in it. That key has no dashes, so initRewardVideoConfig's three-part split
     * skips it when building the status JSON.
     */
    public HashMap<String, Integer> getRewardVideoCache() {
        HashMap<String, Integer> copy = new HashMap<>(rewardVideoCache);
        copy.put(BaiDu, 0);
        return copy;
    }

    /**
     * Bridge callback from the latest showRewardVideo call. onRewardCallback hands it the server
     * reply, or a JSON object with a msg field on error. showRewardVideo(Activity) sets it to
     * null.
     */
    private CallBackFunction function;

    /**
     * Returns the single instance. SingletonHolder is initialized on first use, which the JVM
     * performs once even across threads.
     */
    public static RewardVideoAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Server-sent rule for rewarded video, filled from the rewardVideo API reply. Each flag is a
     * string that counts as on only when it is exactly "1". play_order is the slot list
     * showRewardVideo(Activity) walks, adPositions is the list initRewardVideo preloads, and
     * v_type is the default play entrance.
     */
    public static class RewardVideoRule {
        String loadIn4g;
        String showRewardVideo;
        public ArrayList<AdPosition> play_order;
        String v_type;
        public String banner_image;
        ArrayList<AdPosition> adPositions;

        /**
         * When this is false, initRewardVideoConfig preloads only on a WiFi connection.
         */
        boolean loadIn4g() {
            return "1".equals(loadIn4g);
        }

        public boolean showRewardVideo() {
            return "1".equals(showRewardVideo);
        }
    }

    /**
     * Null before the first successful config fetch, and again after a reply with no items.
     */
    public RewardVideoRule getRewardVideoRule() {
        return mRewardVideoRule;
    }

    private RewardVideoAdManager.RewardVideoRule mRewardVideoRule;

    // 广告位置
    private ArrayList<AdPosition> mAdPositions;

    /**
     * 广告弹窗回调
     *
     * @param activity
     * @param adPosition
     */
    private void onRewardCallback(Activity activity, AdPosition adPosition) {
        // Sends the reward request with v_type and the slot's channel, appId and positionId, then
        // picks one of three displays from the reply. If popup_title is set, it shows the
        // first-reward dialog on the top activity. Otherwise, if the reply carries an adPosition,
        // it shows a big ad dialog; failing both, it shows a coin toast. The success and error
        // paths both end in initRewardVideoConfig, so the shown slot, now at 0, is loaded again.
        RxHttp.call(this, "rewar_video_callback", response -> {
            // itemValue is parsed into a string map. The adPosition inside it is itself JSON text,
            // parsed a second time into an AdPosition.
            Map<String, String> param = JsonUtils.toMap(response.itemValue);
            String score = ObjectUtils.toStringOrEmpty(param.get("score"));
            String desc = ObjectUtils.toStringOrEmpty(param.get("desc"));
            String popup_title = ObjectUtils.toStringOrEmpty(param.get("popup_title"));
            String title_2 = ObjectUtils.toStringOrEmpty(param.get("title_2"));
            AdPosition ad = JsonUtils.fromJson(param.get("adPosition"), AdPosition.class);
            // function is read from the field when the reply arrives, so it is whatever the latest
            // showRewardVideo stored. The raw itemValue is forwarded unchanged.
            boolean showRewardNotice = function != null;
            if (showRewardNotice) {
                Logger.t(tag).i("function onCallBack %s", response.itemValue);
                function.onCallBack(response.itemValue);
            }

            Activity top = ActivityManager.getInstance().getCurrentActivity();
            if (!TextUtils.isEmpty(popup_title) && top != null) {
                CustomDialog.create(top).showFirstRewardReadDialog(score, popup_title, title_2, () -> {
                    // top is the current top activity, which need not be the one that played the
                    // video.
                    top.finish();
                    top.setResult(Activity.RESULT_OK);
                });
            } else if (ad != null) {
                // The reply's ad is loaded first. The big dialog appears on the activity that
                // played the video only if that activity is still alive. A null load result or a
                // finishing activity falls back to the coin toast.
                AdDialogUtils.loadAd(ad, expend -> {
                    if (expend != null) {
                        // Attaches the reply's slot to the loaded data before it goes into the
                        // dialog.
                        expend.adPosition = ad;
                        if (activity != null && !activity.isFinishing()) {
                            CustomDialog.create(activity).showSingleBigAdDialog(expend, "看视频奖励领取成功", score).show();
                        } else {
                            ToastUtils.showCoinToast(score, desc);
                        }
                    } else {
                        ToastUtils.showCoinToast(score, desc);
                    }
                });
            } else {
                // This fallback shows nothing when score is empty or the caller passed show_toast
                // false.
                if (!TextUtils.isEmpty(score) && show_toast) {
                    ToastUtils.showCoinToast(score, desc);
                }
            }
            // Refreshes the rule and restarts preloading. The slot just shown holds 0, so
            // initRewardVideo requests it again.
            initRewardVideoConfig(activity);
        }, (noNetwork, error) -> {
            Logcat.e(error, "");
            // On failure the bridge still gets an answer: a JSON object whose msg field holds the
            // error message.
            if (function != null) {
                JsonObject json = new JsonObject();
                json.addProperty("msg", error.message);
                function.onCallBack(json.toString());
            }
            initRewardVideoConfig(activity);
        }, v_type, adPosition.channel, adPosition.appId, adPosition.positionId);
    }

    /**
     * 初始化 激励视频
     */
    public void initRewardVideoConfig(Activity activity) {
        // Without write-storage permission nothing is fetched or preloaded. isCurrentReady and
        // showRewardVideo check the same permission and return false.
        if (!PermissionTools.hasWriteStoragePermission(App.getAppContext())) { //没有读取SD卡权限直接返回
            return;
        }
        // Builds a per-slot status JSON from a copy of the cache, keyed by channel, and only
        // writes it to the log. Keys that do not split into exactly three parts, such as the
        // forced "BaiDu" entry, are skipped. A later slot of the same channel replaces an earlier
        // one in the object.
        try {
            HashMap<String, Integer> rewardVideoCache = getRewardVideoCache();
            JsonObject param = new JsonObject();
            for (Map.Entry<String, Integer> entry : rewardVideoCache.entrySet()) {
                String key = entry.getKey(); //格式：渠道-appId-positionId
                JsonObject json = new JsonObject();
                String[] split = key.split("-");
                if (split.length == 3) {
                    json.addProperty("channal", split[0]);
                    json.addProperty("appId", split[1]);
                    json.addProperty("positionId", split[2]);
                    json.addProperty("status", entry.getValue() != null && entry.getValue() == 1 ? "1" : "0");
                    param.add(split[0], json);
                }
            }
            Logger.t(tag).i("rewardVideoCache jsonObject %s", param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rule is fetched only for a logged-in user; otherwise the previous rule and slot list
        // stay as they were.
        if (App.isLoggedIn()) {
            ApiClient.Companion.getApiService().rewardVideo()
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxActionSubscriber<BaseResponseModel<RewardVideoRule>>(model -> {
                        // The stored rule is replaced even when the reply's items are null. In
                        // that case isCurrentReady and showRewardVideo(Activity) return false
                        // until a later fetch succeeds.
                        mRewardVideoRule = model.getItems();
                        if (mRewardVideoRule != null) { //初始化后台返回的广告
                            // Preloading needs loadIn4g on or a WiFi connection. The refresh event
                            // is posted either way for a non-null rule, so listeners re-check
                            // readiness.
                            if (mRewardVideoRule.loadIn4g() || RxHttp.isWIFI(App.getAppContext())) {
                                mAdPositions = mRewardVideoRule.adPositions;
                                initRewardVideo(activity);
                            }
                            BusProvider.post(new RefreshRewardVideoEvent());
                        }
                    }, e -> {
                        Logcat.e(e, "initRewardVideoConfig error");
                    }));
        }
    }

    /**
     * A slot is ready when its cache entry is 1 and, for three channels, the SDK object still
     * holds a playable ad. TouTiao needs an entry in videoAdHashMap, KuaiYou needs the shared
     * videoManager to report ready, and QQ needs an unshown ad more than delta before expiry.
     * Other channels rely on the cache entry alone.
     */
    public boolean isReady(AdPosition adPosition) {
        boolean ready = false;
        Integer cache = rewardVideoCache.get(getCacheKey(adPosition));
        if (cache != null && cache == 1) {
            ready = true;
            if (TouTiao.equals(getChannel(adPosition.channel))) {
                if (videoAdHashMap.get(getCacheKey(adPosition)) == null) {
                    ready = false;
                }
            } else if (KuaiYou.equals(getChannel(adPosition.channel))) {
                if (videoManager == null || !videoManager.isReady()) {
                    ready = false;
                }
            } else if (QQ.equals(getChannel(adPosition.channel))) {
                // With delta 1000, an ad whose expire timestamp is 50000 counts as expired once
                // elapsedRealtime reaches 49000.
                if (qqRewardVideoAD == null || qqRewardVideoAD.hasShown() || SystemClock.elapsedRealtime() >= qqRewardVideoAD.getExpireTimestamp() - delta) {
                    ready = false;
                }
            }
        }
        return ready;
    }

    /**
     * Checks only the first play_order slot whose cache entry is 1. The loop breaks on that slot
     * whether or not the SDK-specific check then clears isReady. So if that first slot's SDK
     * object is unusable, the result is false even when a later slot could play.
     */
    public boolean isCurrentReady() {
        boolean permission = PermissionTools.hasWriteStoragePermission(App.getAppContext());
        if (!permission) { //没有读取SD卡权限直接返回
            return false;
        }
        if (mRewardVideoRule == null || ListUtils.isEmpty(mRewardVideoRule.play_order)) {
            return false;
        }
        boolean isReady = false;
        AdPosition ad_position = null;
        for (int i = 0; i < mRewardVideoRule.play_order.size(); i++) {
            ad_position = mRewardVideoRule.play_order.get(i);
            Integer cache = rewardVideoCache.get(getCacheKey(ad_position));
            if (cache != null && cache == 1) {
                isReady = true;
                if (TouTiao.equals(getChannel(ad_position.channel))) { //头条

                    TTRewardVideoAd ttRewardVideoAd = videoAdHashMap.get(getCacheKey(ad_position));
                    if (ttRewardVideoAd == null) {
                        isReady = false;
                    }
                } else if (KuaiYou.equals(getChannel(ad_position.channel))) {
                    if (videoManager == null || !videoManager.isReady()) {
                        isReady = false;
                    }
                } else if (QQ.equals(getChannel(ad_position.channel))) { //QQ
                    if (qqRewardVideoAD == null || qqRewardVideoAD.hasShown() || SystemClock.elapsedRealtime() >= qqRewardVideoAD.getExpireTimestamp() - delta) {
                        isReady = false;
                    }
                } else if ("OPeng".equals(getChannel(ad_position.channel)) || "AdInall".equals(getChannel(ad_position.channel))) {
                    try {
                        MyRewardVideoAd myRewardVideoAd = getMyRewardVideoAd(ad_position.channel);
                        if (myRewardVideoAd == null) {
                            isReady = false;
                        } else {
                            if (!myRewardVideoAd.isVideoReady()) {
                                isReady = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isReady = false;
                    }
                }
                break;
            }
        }
        // A RewardVideoReady event is tracked only on a true result, always with play entrance
        // "1".
        if (ad_position != null && isReady) {
            SensorParam.create()
                    .put("brand", ad_position.channel)
                    .put("ad_event", "RewardVideoReady")
                    .put("play_entrance", "1")
                    .put("app_id", ad_position.appId)
                    .put("position_id", ad_position.positionId)
                    .track("RewardVideo");
        }
        return isReady;
    }

    /**
     * Plays from the rule's play_order with no bridge callback. Returns false before any rule has
     * loaded or when play_order is empty.
     */
    public boolean showRewardVideo(Activity activity) {
        if (mRewardVideoRule == null || ListUtils.isEmpty(mRewardVideoRule.play_order)) {
            return false;
        }
        String v_type = mRewardVideoRule.v_type;
        // The show uses v_type with "1" as the default; it also gives the hint once.
        return showRewardVideo(mRewardVideoRule.play_order, activity, null, true, TextUtils.isEmpty(v_type) ? "1" : v_type);
    }

    /**
     * Shows the watch-to-the-end hint after a successful play, except for v_type "7" or when there
     * is no user info. It needs SPK.tryDailyCountUp for this key with limit 2 to return true, and
     * the stored total to be at most 10. The total is checked before it is incremented, so a
     * stored 10 still shows once and becomes 11, after which this check fails.
     */
    private void reward_video_show_hint(boolean play, String v_type) {
        if (play && App.getUserInfo() != null && !"7".equals(v_type)) {
            int reward_video_show_hint_total_count = SP2Util.getInt("reward_video_show_hint_total_count");
            boolean daily_multiple = SPK.tryDailyCountUp("reward_video_show_hint", 2);
            if (daily_multiple && reward_video_show_hint_total_count <= 10) {
                ToastUtils.showStayToast("观看完整视频就可获得金币奖励哦");
                reward_video_show_hint_total_count++;
                SP2Util.putInt("reward_video_show_hint_total_count", reward_video_show_hint_total_count);
            }
        }
    }

    /**
     * 只保留第一个头条广告位
     *
     * @param adPositions
     */
    public List<AdPosition> getRepairAdPosition(List<AdPosition> adPositions) {
        // Keeps every position in order except TouTiao ones after the first, matched by prefix so
        // "TouTiao_2" counts too. For example, [TouTiao, QQ, TouTiao_2] becomes [TouTiao, QQ].
        // Null entries and empty channels are kept, and a null or empty input gives an empty list.
        List<AdPosition> arrayList = new ArrayList<>();
        if (!ListUtils.isEmpty(adPositions)) {
            int count = 0;
            for (int i = 0; i < adPositions.size(); i++) {
                if (adPositions.get(i) != null && !TextUtils.isEmpty(adPositions.get(i).channel) && adPositions.get(i).channel.startsWith("TouTiao")) {
                    if (count == 0) {
                        arrayList.add(adPositions.get(i));
                        count++;
                    }
                } else {
                    arrayList.add(adPositions.get(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * Same as the full overload, with no dismiss callback.
     */
    public boolean showRewardVideo(List<AdPosition> adPositions, Activity activity, CallBackFunction function, boolean show_toast, String v_type) {
        return showRewardVideo(adPositions, activity, function, show_toast, v_type, null);
    }

    /**
     * Plays the first slot, in list order, that is both cached as 1 and confirmed by its SDK,
     * marks it 0 and returns true. The reward flow continues later in that SDK's close callback.
     * Returns false on missing permission, an empty list, a null or channel-less entry (even after
     * skipped entries), or when nothing played.
     */
    public boolean showRewardVideo(List<AdPosition> adPositions, Activity activity, CallBackFunction function, boolean show_toast, String v_type, Runnable dismissCallback) {
        boolean permission = PermissionTools.hasWriteStoragePermission(activity);
        if (!permission) { //没有读取SD卡权限直接返回
            return false;
        }
        if (ListUtils.isEmpty(adPositions)) {
            return false;
        }
        boolean play = false;
        // Stored before the loop because the close callback and the tracking of whatever plays
        // read these fields, not the parameters.
        this.v_type = v_type;
        // Placeholder until the loop assigns the first entry. The list is non-empty here, so the
        // log line after the loop sees a list entry.
        AdPosition ad_position = new AdPosition();
        this.function = function;
        this.show_toast = show_toast;
        for (int i = 0; i < adPositions.size(); i++) {
            ad_position = adPositions.get(i);
            if (ad_position != null && !TextUtils.isEmpty(ad_position.channel)) {
                Integer cache = rewardVideoCache.get(getCacheKey(ad_position));
                // With a bridge callback, BaiDu slots are skipped even when loaded.
                if (function != null && BaiDu.equals(getChannel(ad_position.channel))) {
                    continue;
                }
                // Only slots marked ready are tried. An SDK that reports not ready, or throws,
                // leaves play false, and the loop moves on to the next slot.
                if (cache == null || cache != 1) {
                    continue;
                }
                if (BaiDu.equals(getChannel(ad_position.channel))) {
                    try {
                        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                            mRewardVideoAd.show();
                            // The slot is set to 0 right after show so ready checks stop offering
                            // it. The close callback sets 0 again and runs onRewardCallback.
                            rewardVideoCache.put(getCacheKey(ad_position), 0);
                            play = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (KuaiYou.equals(getChannel(ad_position.channel))) {
                    try {
                        if (videoManager != null && videoManager.isReady()) {
                            videoManager.playVideo(activity);
                            rewardVideoCache.put(getCacheKey(ad_position), 0);
                            play = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TouTiao.equals(getChannel(ad_position.channel))) { //头条
                    // TouTiao is not played from a cached object. A new load starts with play true
                    // and shows itself once loaded, but play stays false and the loop goes on, so
                    // a later slot may also play in this call. dismissCallback is passed as
                    // repairAction, which initTTRewardAd runs when that load fails.
                    initTTRewardAd(activity, ad_position, true, dismissCallback, null);
                } else if (XiaoMi.equals(getChannel(ad_position.channel))) { //小米
                    try {
                        if (mPortraitVideoAdWorker != null && mPortraitVideoAdWorker.isReady()) {
                            mPortraitVideoAdWorker.show();
                            rewardVideoCache.put(getCacheKey(ad_position), 0);
                            play = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (QQ.equals(getChannel(ad_position.channel))) { //QQ
                    try {
                        // Same validity test as isReady. An unusable QQ ad moves on to the next
                        // slot without touching its cache entry.
                        if (qqRewardVideoAD == null || qqRewardVideoAD.hasShown() || SystemClock.elapsedRealtime() >= qqRewardVideoAD.getExpireTimestamp() - delta) {
                            continue;
                        }
                        qqRewardVideoAD.showAD();
                        rewardVideoCache.put(getCacheKey(ad_position), 0);
                        play = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("OPeng".equals(getChannel(ad_position.channel)) || "AdInall".equals(getChannel(ad_position.channel))) {
                    try {
                        MyRewardVideoAd myRewardVideoAd = getMyRewardVideoAd(ad_position.channel);
                        // Instances are looked up by the full channel, matching how initApiVideoAD
                        // stores them.
                        if (myRewardVideoAd == null || !myRewardVideoAd.isVideoReady()) {
                            continue;
                        }
                        myRewardVideoAd.playVideoAd();
                        rewardVideoCache.put(getCacheKey(ad_position), 0);
                        play = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // A null entry, or one without a channel, ends the call at once, without the
                // refresh event posted below.
                return false;
            }
        }
        // Posted whether or not anything played, so readiness listeners refresh. On a play it is
        // posted a second time below.
        BusProvider.post(new RefreshRewardVideoEvent());
        Logger.t(tag).i("showRewardVideo v_type %s cacheKey %s ", v_type, getCacheKey(ad_position));
        if (play) {
            // Debug builds show which slot played.
            if (App.isDebugMode()) {
                String channel = "channel->" + ad_position.channel + "\r\n";
                String appId = "appId-> " + ad_position.appId + "\r\n";
                String positionId = "positionId->" + ad_position.positionId;
                ToastUtils.showStayToastDebug(StringUtils.formatText(channel + appId + positionId));
            }
            BusProvider.post(new RefreshRewardVideoEvent());
            // Show events carry this call's v_type as play entrance, unlike the ready event, which
            // always sends "1".
            SensorParam.create()
                    .put("brand", ad_position.channel)
                    .put("app_id", ad_position.appId)
                    .put("position_id", ad_position.positionId)
                    .put("ad_event", "RewardVideoShow")
                    .put("play_entrance", v_type)
                    .track("RewardVideo");
            reward_video_show_hint(play, v_type);
        }
        return play;
    }

    /**
     * Margin in milliseconds before the QQ expire timestamp.
     */
    long delta = 1000;

    /**
     * 初始化 广告
     * 用于缓存
     */
    private void initRewardVideo(Activity activity) {
        // Starts a load for every configured slot not already cached as 1, with one SDK path per
        // channel prefix. TouTiao is skipped here, and channels with no branch are not preloaded.
        // The emptiness check sits in the loop condition, so a null mAdPositions just ends the
        // loop. Each branch catches its own exception, so one failing SDK does not stop the rest.
        for (int i = 0; !ListUtils.isEmpty(mAdPositions) && i < mAdPositions.size(); i++) {
            AdPosition adPosition = mAdPositions.get(i);
            if (adPosition == null || TextUtils.isEmpty(adPosition.channel)) {
                continue;
            }
            String channel = getChannel(adPosition.channel);
            // BaiDu, KuaiYou and XiaoMi skip a slot already cached as 1 or whose channel flag is
            // set. Because baidu_requesting is set before this loop continues, a second BaiDu slot
            // in the same pass is skipped while the first loads.
            if (BaiDu.equals(channel)) { // 百度
                try {
                    Integer cache = rewardVideoCache.get(getCacheKey(adPosition));
                    if (cache != null && cache == 1) {

                    } else if (!baidu_requesting) {
                        initBaiduRewardVideo(activity, adPosition);
                    }
                } catch (Exception e) {
                    Logger.e(e, "initBaiduRewardVideo");
                }
            } else if (KuaiYou.equals(channel)) {
                try {
                    Integer cache = rewardVideoCache.get(getCacheKey(adPosition));
                    if (cache != null && cache == 1) {

                    } else if (!kuaiyou_requesting) {
                        initKuaiYou(activity, adPosition);
                    }
                } catch (Exception e) {
                    Logger.e(e, "initKuaiYou");
                }
            } else if (TouTiao.equals(channel)) { // 头条不预加载，播放时再请求
            } else if (XiaoMi.equals(channel)) { // 小米
                try {
                    Integer cache = rewardVideoCache.get(getCacheKey(adPosition));
                    if (cache != null && cache == 1) { //有缓存

                    } else if (!xiaomi_requesting) {
                        initXiaoMi(activity, adPosition);
                    }
                } catch (Exception e) {
                    Logger.e(e, "initXiaomi");
                }
            } else if (QQ.equals(channel)) { // QQ
                // A QQ ad that is unshown and more than delta before expiry re-marks the slot as
                // 1, even if the entry had been cleared. Otherwise a cached 1 is left alone, and
                // only when neither holds is a new ad requested.
                try {
                    Integer cache = rewardVideoCache.get(getCacheKey(adPosition));
                    // 不为空 && 未展示 && 在有效期内
                    if (qqRewardVideoAD != null && !qqRewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < qqRewardVideoAD.getExpireTimestamp() - delta) {
                        rewardVideoCache.put(getCacheKey(adPosition), 1);
                    } else if (cache != null && cache == 1) { // 有缓存

                    } else {
                        initQQ(activity, adPosition);
                    }
                } catch (Exception e) {
                    Logger.e(e, "initQQ");
                }
            } else if ("OPeng".equals(channel) || "AdInall".equals(channel)) { // OPeng / AdInall
                // OPeng and AdInall reuse their per-channel instance. A ready instance re-marks
                // the slot as 1; otherwise a new load starts.
                try {
                    MyRewardVideoAd myRewardVideoAd = getMyRewardVideoAd(adPosition.channel);
                    if (myRewardVideoAd == null || !myRewardVideoAd.isVideoReady()) {
                        initApiVideoAD(activity, adPosition);
                    } else {
                        rewardVideoCache.put(getCacheKey(adPosition), 1);
                    }
                } catch (Exception e) {
                    Logger.e(e, "initFly");
                }
            }
        }
    }

    /**
     * Single QQ ad shared by all QQ slots. Each initQQ that passes its guard replaces it, so
     * isReady for any QQ slot reflects the last one built.
     */
    private RewardVideoAD qqRewardVideoAD;

    /**
     * Keeps the current QQ ad when it is unshown and more than delta before expiry; otherwise it
     * builds a new one for this slot and starts loading it. The slot turns ready only in
     * onVideoCached, not in onADLoad.
     */
    private void initQQ(Activity activity, AdPosition adPosition) {

        if (qqRewardVideoAD != null && !qqRewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < qqRewardVideoAD.getExpireTimestamp() - delta) { //广告在有效期内
            return;
        }

        qqRewardVideoAD = new RewardVideoAD(activity, adPosition.appId, adPosition.positionId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                Logger.t(tag).d("qq onADLoad  ");
            }

            @Override
            public void onVideoCached() { //视频缓存完成
                Logger.t(tag).d("qq onVideoCached  ");
                rewardVideoCache.put(getCacheKey(adPosition), 1);
                onVideoReadyCallback();
                SensorParam.create()
                        .put("isSuccess", true)
                        .put("brand", "QQ")
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .track("RewardVideo");
            }

            @Override
            public void onADShow() {
                Logger.t(tag).d("qq onADShow  ");
            }

            @Override
            public void onADExpose() {
                Logger.t(tag).d("qq onADExpose  ");
            }

            @Override
            public void onReward() {
                Logger.t(tag).d("qq onReward  ");
            }

            @Override
            public void onADClick() {
                Logger.t(tag).d("qq onADClick  ");
            }

            @Override
            public void onVideoComplete() {
                Logger.t(tag).d("qq onVideoComplete  ");
            }

            @Override
            public void onADClose() {
                // Closing clears the slot and sends the reward request, which ends in
                // initRewardVideoConfig and so a reload.
                Logger.t(tag).d("qq onADClose  ");
                rewardVideoCache.put(getCacheKey(adPosition), 0);
                onRewardCallback(activity, adPosition);
            }

            @Override
            public void onError(AdError adError) {
                String msg = adError.getErrorMsg();
                Logger.t(tag).e("qq onVideoAdFailed %s ", msg);
                SensorParam.create()
                        .put("isSuccess", false)
                        .put("brand", "QQ")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
            }
        });
        qqRewardVideoAD.loadAD();
    }

    /**
     * Creates the MyRewardVideoAd for this channel on first use and reuses it afterwards. The
     * listener is replaced on every call, so callbacks refer to the latest slot passed for that
     * channel.
     */
    private void initApiVideoAD(Activity activity, final AdPosition adPosition) {

        MyRewardVideoAd myRewardVideoAd = getMyRewardVideoAd(adPosition.channel);
        if (myRewardVideoAd == null) {
            myRewardVideoAd = new MyRewardVideoAd(activity, adPosition);
            rewardVideoAdManagerInstanceMap.put(adPosition.channel, myRewardVideoAd);
        }

        myRewardVideoAd.setVideoAdListener(new VideoAdListener() {

            @Override
            public void onVideoAdReady() {
                MyRewardVideoAd myRewardVideoAd = getMyRewardVideoAd(adPosition.channel);
                if (myRewardVideoAd == null || !myRewardVideoAd.isVideoReady()) {

                } else {
                    rewardVideoCache.put(getCacheKey(adPosition), 1);
                    onVideoReadyCallback();
                    SensorParam.create()
                            .put("isSuccess", true)
                            .put("brand", adPosition.channel)
                            .put("ad_event", "RewardVideoRequest")
                            .put("play_entrance", v_type)
                            .put("app_id", adPosition.appId)
                            .put("position_id", adPosition.positionId)
                            .track("RewardVideo");
                }
            }

            @Override
            public void onVideoAdFailed(String s) {
                SensorParam.create()
                        .put("isSuccess", false)
                        .put("brand", adPosition.channel)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .track("RewardVideo");
            }


            @Override
            public void onVideoAdStart() {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdClose() {
                // Close clears the slot and sends the reward request. The start, complete and
                // progress events are ignored.
                rewardVideoCache.put(getCacheKey(adPosition), 0);
                onRewardCallback(activity, adPosition);
            }

            @Override
            public void onVideoAdProgress(int progress, int total) {

            }
        });
        // Loading starts only after the listener is attached, so the ready and failed events reach
        // it.
        myRewardVideoAd.loadVideoAd();
    }


    /**
     * One XiaoMi worker shared by all XiaoMi slots, replaced on each loadPortraitVideo call.
     */
    private IRewardVideoAdWorker mPortraitVideoAdWorker;

    /**
     * Turns off SDK updates, then loads only if App.mimoInitialized is set. Otherwise it returns
     * without touching xiaomi_requesting or the cache, so the next initRewardVideo pass tries
     * again.
     */
    private void initXiaoMi(Activity activity, AdPosition adPosition) {
        MimoSdk.setEnableUpdate(false);

        if (!App.mimoInitialized) {
            return;
        }
        loadPortraitVideo(activity, adPosition);
    }

    /**
     * Builds a new rewarded worker for the slot's positionId with the app context and attaches the
     * listener. It then recycles the worker and loads only when it is not ready yet.
     * xiaomi_requesting is set just before load, and every listener callback clears it.
     */
    private void loadPortraitVideo(Activity activity, final AdPosition adPosition) {
        try {
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(App.getAppContext(), adPosition.positionId, AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {

                @Override
                public void onAdPresent() {
                    xiaomi_requesting = false;
                }

                @Override
                public void onAdClick() {
                    xiaomi_requesting = false;
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal sends the reward request first and then clears the slot.
                    xiaomi_requesting = false;
                    onRewardCallback(activity, adPosition);
                    rewardVideoCache.put(getCacheKey(adPosition), 0);
                }

                @Override
                public void onAdFailed(String s) {
                    Logger.t(tag).d("Xiaomi onAdFailed errorMsg: %s " + s);
                    xiaomi_requesting = false;
                    // While retry_count_xiaomi is below max_retry_count, the whole config is
                    // refetched, which restarts preloading. The counter rises on every failure
                    // either way.
                    if (retry_count_xiaomi < max_retry_count) {
                        initRewardVideoConfig(activity);
                    }
                    retry_count_xiaomi++;

                    SensorParam.create()
                            .put("isSuccess", false)
                            .put("brand", "XiaoMi")
                            .put("ad_event", "RewardVideoRequest")
                            .put("play_entrance", v_type)
                            .put("app_id", adPosition.appId)
                            .put("position_id", adPosition.positionId)
                            .track("RewardVideo");
                }

                @Override
                public void onAdLoaded(int i) {
                    xiaomi_requesting = false;
                    Logger.t(tag).d("Xiaomi onAdLoaded ");
                    rewardVideoCache.put(getCacheKey(adPosition), 1);
                    onVideoReadyCallback();
                    SensorParam.create()
                            .put("isSuccess", true)
                            .put("brand", "XiaoMi")
                            .put("ad_event", "RewardVideoRequest")
                            .put("play_entrance", v_type)
                            .put("app_id", adPosition.appId)
                            .put("position_id", adPosition.positionId)
                            .track("RewardVideo");
                }

                @Override
                public void onStimulateSuccess() {
                    xiaomi_requesting = false;
                }

                @Override
                public void onVideoStart() {
                    xiaomi_requesting = false;
                }

                @Override
                public void onVideoPause() {
                    xiaomi_requesting = false;
                }

                @Override
                public void onVideoComplete() {
                    xiaomi_requesting = false;
                }
            });
            // 开始请求 激励视频
            mPortraitVideoAdWorker.recycle();
            // Load is called only for a worker that is not already ready, and the in-flight flag
            // is set only in that case.
            if (!mPortraitVideoAdWorker.isReady()) {
                xiaomi_requesting = true;
                mPortraitVideoAdWorker.load();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载头条广告
     *
     * @param activity
     * @param adPosition
     */
    public void initTTRewardAd(Activity activity, final AdPosition adPosition, boolean play, Runnable repairAction, Runnable dismissAction) {
        // Requests a TouTiao rewarded video for one slot. With play true, the loaded ad is shown
        // at once and not cached; with play false, it is stored in videoAdHashMap and its slot
        // marked 1. On load failure, play true runs repairAction or shows a retry toast, while
        // play false may refetch the config. On close after a show or reward verification, play
        // true with a dismissAction runs that action; otherwise onRewardCallback runs.
        int adCount = adPosition.adCount;
        // A missing or non-positive adCount is raised to 1, so a slot with adCount 0 still
        // requests one ad.
        if (adCount <= 0) {
            adCount = 1;
        }
        TTAdNative mTTAdNative;
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(20)   //奖励的数量
                //用户id
                .setUserID(App.getUid())
                .setOrientation(1)
                .setMediaExtra("media_extra")
                .build();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Marks a TouTiao request in flight; onError, onRewardVideoCached and onRewardVideoAdLoad
        // clear it.
        toutiao_requesting = true;
        mTTAdNative.loadRewardVideoAd(mAdSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                toutiao_requesting = false;
                Logger.t(tag).d("TouTiao onVideoLoadFail errorMsg: %s " + message);
                SensorParam.create()
                        .put("isSuccess", false)
                        .put("brand", "TouTiao")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .track("RewardVideo");
                if (play) {
                    if (repairAction != null) {
                        repairAction.run();
                    } else {
                        ToastUtils.showToast("视频正在加载中...请稍后重试");
                    }
                } else {
                    // Without immediate play, a failure refetches the config while
                    // retry_count_toutiao is below max_retry_count; every such failure is counted.
                    if (retry_count_toutiao < max_retry_count) { //未超过最大重试次数时重新请求配置
                        initRewardVideoConfig(activity);
                    }
                    retry_count_toutiao++;
                }
            }

            @Override
            public void onRewardVideoCached() {
                toutiao_requesting = false;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Per-ad state: the close callback claims the reward only if the ad was shown
                    // or the SDK verified the reward.
                    boolean rewardVerify = false;
                    boolean onAdShow = false;

                    @Override
                    public void onAdShow() {
                        onAdShow = true;
                        Logger.t(tag).d("TouTiao onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.t(tag).d("TouTiao onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // A close with neither show nor verification leaves the cache entry
                        // untouched and sends no reward request.
                        if (rewardVerify || onAdShow) {
                            rewardVideoCache.put(getCacheKey(adPosition), 0);
                            // From showRewardVideo the dismissAction is null, so the normal reward
                            // request runs.
                            if (play && dismissAction != null) { //交给调用方处理
                                dismissAction.run();
                            } else {
                                onRewardCallback(activity, adPosition);
                            }

                        }
                        Logger.t(tag).d("TouTiao onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.t(tag).d("TouTiao onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Logger.t(tag).d("TouTiao onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        this.rewardVerify = rewardVerify;
                        Logger.t(tag).i("TouTiao rewardName %s", rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.t(tag).d("TouTiao onSkippedVideo");
                    }
                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });

                toutiao_requesting = false;
                Logger.t(tag).i("TouTiao onRewardVideoAdLoad positionId %s ", adPosition.positionId);
                SensorParam.create()
                        .put("isSuccess", true)
                        .put("brand", "TouTiao")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
                //用户立即播放 就播放
                //不是立即播放 缓存
                if (play && (ad != null)) {
                    // Shown through RunUtils.runOnUiThread. This ad is not put into
                    // videoAdHashMap, so the ready checks never see it.
                    RunUtils.runOnUiThread(() -> ad.showRewardVideoAd(activity));
                } else {
                    // The ad is cached before the slot is marked 1 and the event posted, so a
                    // listener reacting to the event finds it in videoAdHashMap.
                    final String cacheKey = getCacheKey(adPosition);
                    videoAdHashMap.put(cacheKey, ad); //put 缓存对象
                    rewardVideoCache.put(cacheKey, 1);
                    onVideoReadyCallback();
                }
            }
        });
    }

    /**
     * Posts the event that lets UI listeners re-run isReady or isCurrentReady after a slot becomes
     * ready.
     */
    private void onVideoReadyCallback() {
        BusProvider.post(new RefreshRewardVideoEvent());
    }

    /**
     * Single BaiDu ad shared by all BaiDu slots, replaced on each initBaiduRewardVideo call.
     */
    RewardVideoAd mRewardVideoAd = null;

    /**
     * 加载百度广告
     *
     * @param activity
     * @param adPosition
     */
    public void initBaiduRewardVideo(Activity activity, AdPosition adPosition) {

        // The app id is set globally through AdUtils first, because the constructor below takes
        // only the positionId.
        AdUtils.setBaiduAppId(adPosition.appId);
        mRewardVideoAd = new RewardVideoAd(activity, adPosition.positionId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onVideoDownloadSuccess() {//视频下载完成的回调
                // The slot becomes ready only after the video download finishes; this marks it 1
                // and notifies listeners.
                baidu_requesting = false;
                adHide(activity);
                Logger.t(tag).d("onVideoDownloadSuccess,isReady= %s " + mRewardVideoAd.isReady());
                rewardVideoCache.put(getCacheKey(adPosition), 1);
                onVideoReadyCallback();
                SensorParam.create()
                        .put("isSuccess", true)
                        .put("brand", "BaiDu")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
            }


            @Override
            public void onVideoDownloadFailed() {
                // A failure clears the in-flight flag so a later pass can request again, and
                // refetches the config while under max_retry_count.
                baidu_requesting = false;
                adHide(activity);
                Logger.t(tag).d("onVideoDownloadFailed");
                if (retry_count_baidu < max_retry_count) { //未超过最大重试次数时重新请求配置
                    initRewardVideoConfig(activity);
                }
                retry_count_baidu++;


            }


            @Override
            public void playCompletion() {
                // Playback completion is where BaiDu clears the slot and sends the reward request;
                // onAdClose only restores the bars and clears the flag.
                adHide(activity);
                Logger.t(tag).d("playCompletion");
                rewardVideoCache.put(getCacheKey(adPosition), 0);
                onRewardCallback(activity, adPosition);
            }

            @Override
            public void onAdShow() {
                adHide(activity);
                Logger.t(tag).d("onAdShow");
            }

            @Override
            public void onAdClick() {
                adHide(activity);
                Logger.t(tag).d("onAdClick");
            }

            /**
             * 媒体退出的回调
             * @param progress 视频播放进度
             */
            @Override
            public void onAdClose(float progress) {
                adHide(activity);
                baidu_requesting = false;
                Logger.t(tag).d("onAdClose " + progress);
                //根据onAdClose 这个回调，判断是否看完视频
                if (progress == 1) {
                    Logcat.d("onAdClose: %s", "rewardVideoAdCallback");
                }
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.t(tag).d("onAdFailed");
                baidu_requesting = false;
                // Refetches the config while retry_count_baidu is below max_retry_count, then
                // tracks the failure reason.
                if (retry_count_baidu < max_retry_count) { //未超过最大重试次数时重新请求配置
                    initRewardVideoConfig(activity);
                }
                SensorParam.create()
                        .put("isSuccess", false)
                        .put("reason", reason)
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("brand", "BaiDu")
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
            }
        });

        // Set just before load. initRewardVideo skips BaiDu slots while it stays true.
        baidu_requesting = true;
        mRewardVideoAd.load();
    }

    /**
     * Called from every BaiDu callback. It makes the activity full screen and hides the status
     * bar. Only on devices that are neither full-screen nor notched does it also switch the status
     * bar to light mode and set a white color.
     */
    private void adHide(Activity activity) {
        //隐藏statusBar
        StatusBarUtil.setFullScreen(activity, null);
        StatusBarUtil.hideStatusBar(activity);
        if (StatusBarUtil.isFullScreenDevice()) {

        } else if (StatusBarUtil.isNotchDevice()) {

        } else {
            StatusBarUtil.setLightMode(activity);
            StatusBarUtil.setColor(activity, App.getColorRes(R.color.white), 80);
        }
    }

    /**
     * Single KuaiYou manager shared by all KuaiYou slots. isReady, isCurrentReady and
     * showRewardVideo ask it directly, not only the cache.
     */
    private AdViewVideoManager videoManager = null;

    /**
     * Replaces the shared manager with one built for this slot's appId and positionId, and sets
     * its video orientation. The slot turns 1 only in onVideoReady.
     */
    private void initKuaiYou(Activity activity, AdPosition adPosition) {
        kuaiyou_requesting = false;
        videoManager = new AdViewVideoManager(activity, adPosition.appId, adPosition.positionId, new AdViewVideoListener() {

            @Override
            public void onReceivedVideo(String msg) {
                kuaiyou_requesting = false;
                Logger.t(tag).i("KuaiYou onReceivedVideo %s", msg);
            }

            @Override
            public void onFailedReceivedVideo(String msg) {
                kuaiyou_requesting = false;
                Logger.t(tag).e("KuaiYou onFailedReceivedVideo %s", msg);
                // The config is refetched only while under max_retry_count and only when the slot
                // has no ready entry (null or 0). The counter rises on every failed receive.
                if (retry_count_kuaiyou < max_retry_count) { //未超过最大重试次数时重新请求配置
                    final Integer videoCache = rewardVideoCache.get(getCacheKey(adPosition));
                    if (videoCache == null || videoCache == 0) { //有缓存就不初始化
                        initRewardVideoConfig(activity);
                    }
                }

                SensorParam.create()
                        .put("isSuccess", false)
                        .put("reason", msg)
                        .put("brand", "KuaiYou")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
                retry_count_kuaiyou++;
            }

            @Override
            public void onVideoReady() {
                kuaiyou_requesting = false;
                Logger.t(tag).d("KuaiYou onVideoReady");
                rewardVideoCache.put(getCacheKey(adPosition), 1);
                onVideoReadyCallback();
                SensorParam.create()
                        .put("isSuccess", true)
                        .put("brand", "KuaiYou")
                        .put("app_id", adPosition.appId)
                        .put("position_id", adPosition.positionId)
                        .put("ad_event", "RewardVideoRequest")
                        .put("play_entrance", v_type)
                        .track("RewardVideo");
            }

            @Override
            public void onVideoStartPlayed() {
                kuaiyou_requesting = false;
            }

            @Override
            public void onVideoFinished() {
                kuaiyou_requesting = false;
                Logger.d("KuaiYou onVideoFinished");
            }

            // Close clears the slot and sends the reward request, which reloads through
            // initRewardVideoConfig.
            @Override
            public void onVideoClosed() {
                kuaiyou_requesting = false;
                Logger.d("KuaiYou onVideoClosed");
                rewardVideoCache.put(getCacheKey(adPosition), 0);
                onRewardCallback(activity, adPosition);
            }

            @Override
            public void onPlayedError(String msg) {
                kuaiyou_requesting = false;
                // A play error refetches the config under the same retry limit. showRewardVideo
                // has already set this slot's entry to 0 after calling playVideo.
                if (retry_count_kuaiyou < max_retry_count) { //未超过最大重试次数时重新请求配置
                    initRewardVideoConfig(activity);
                }
                retry_count_kuaiyou++;
            }
        }, false);
        videoManager.setVideoOrientation(1);
    }

    /**
     * Holder class; INSTANCE is created when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }

    /**
     * Calls release on every cached MyRewardVideoAd. One try wraps the whole loop, so an exception
     * stops it at that entry and later entries are not released. The map keeps its entries
     * afterwards.
     */
    public void release() {
        try {
            for (Map.Entry<String, MyRewardVideoAd> entry : rewardVideoAdManagerInstanceMap.entrySet()) {
                entry.getValue().release();
            }
        } catch (Exception e) {
            Logger.e(e, "release");
        }
    }

}
