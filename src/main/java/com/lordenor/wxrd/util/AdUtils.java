package com.lordenor.wxrd.util;

import android.text.TextUtils;
import android.util.Pair;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;

/**
 * Ad settings shared by the ad code: the Baidu app id in use, the stored ad config, and how an
 * ad's title and description are shown.
 */
public class AdUtils {

    private static String baiduAppId;

    /**
     * The Baidu app id that the next Baidu ad requests use (the last one set wins).
     */
    public static void setBaiduAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            baiduAppId = appId;
        }
    }

    public static void init(String appId) {
        setBaiduAppId(appId);
    }

    public static void initBaidu(String appId) {
        setBaiduAppId(appId);
    }

    public static void setAppId(String appId) {
        setBaiduAppId(appId);
    }

    /**
     * A page that shows Baidu content names its app id; the web view's ads use it.
     */
    public static void initBaiduAd(String appId, BridgeWebView webView) {
        setBaiduAppId(appId);
    }

    public static void bindBaiduAppId(String appId, BridgeWebView webView) {
        initBaiduAd(appId, webView);
    }

    /**
     * The ad config last stored from the server (ad_config, key 50), or null before any.
     */
    public static void fetchAdConfig(Action1<AdConfigNew> callback) {
        String json = PrefernceUtils.getString(50);
        callback.call(TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, AdConfigNew.class));
    }

    /**
     * first: the line to show as the ad's title (its title, or its description when it has no
     * title); second: the other text.
     */
    public static Pair<String, String> getTitlePair(String title, String desc) {
        if (TextUtils.isEmpty(title)) {
            return new Pair<>(desc == null ? "" : desc, "");
        }
        return new Pair<>(title, desc == null ? "" : desc);
    }

    public static Pair<String, String> pickTitle(String title, String desc) {
        return getTitlePair(title, desc);
    }
}
