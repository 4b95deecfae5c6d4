/*
 * Loads one native ad for an AdPosition from one of three ad SDKs chosen by its channel string. It
 * hands the ad to a callback wrapped in AdExpend, or hands null when nothing is available. loadAd
 * only dispatches; each loader starts an asynchronous request and answers from that SDK's
 * listener, taking the first ad of the returned list even when more were requested. SDK errors,
 * empty lists, and a missing or unknown channel all end in callback.call(null), so callers need to
 * test only for null.
 */
package com.lordenor.wxrd.ui.dialog;

import android.text.TextUtils;

import cn.callerio.news.helper.BaiduHelper;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.AdUtils;
import com.woodys.core.control.logcat.Logcat;

import java.util.List;

public class AdDialogUtils {

    public static final String TAG = AdDialogUtils.class.getSimpleName();

    /**
     * Channel names are compared case-sensitively. On the null-ad, empty-channel and
     * unknown-channel paths the callback is called synchronously and without a null check, so it
     * must be non-null there.
     */
    public static void loadAd(AdPosition ad, final Action1<AdExpend> callback) {
        if (ad == null || TextUtils.isEmpty(ad.channel)) {
            callback.call(null);
            return;
        }
        if ("QQ".equals(ad.channel)) {
            loadQqAd(ad, callback);
        } else if ("TOUTIAO".equals(ad.channel)) {
            loadToutiaoAd(ad, callback);
        } else if ("BAIDU".equals(ad.channel)) {
            loadBaiduAd(ad, callback);
        } else {
            callback.call(null);
        }
    }

    private static void loadBaiduAd(AdPosition ad, final Action1<AdExpend> callback) {
        // The Baidu SDK is initialised with this position's appId before the native request is
        // built.
        AdUtils.initBaidu(ad.appId);
        BaiduHelper.load(new BaiduNative(App.getAppContext(), ad.positionId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logcat.tag(TAG).print("百度广告-没有获取到");
                if (callback != null) {
                    callback.call(null);
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> listNat) {
                if (listNat == null || listNat.isEmpty()) {
                    // An empty or null list is treated as a failure; passing null as the error
                    // code is harmless because onNativeFail never reads it.
                    onNativeFail(null);
                    return;
                }
                Logcat.tag(TAG).print("百度广告:获取" + listNat.size() + " 条广告");

                // Only the first response is wrapped; any further ads in the list are discarded.
                NativeResponse item = listNat.get(0);
                AdExpend adExpend = new AdExpend(item);
                if (callback != null) {
                    callback.call(adExpend);
                }
            }
        }));
    }

    private static void loadQqAd(AdPosition ad, final Action1<AdExpend> callback) {
        NativeAD nativeAD = new NativeAD(App.getAppContext(), ad.appId, ad.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list == null || list.isEmpty()) {
                    // An empty list is reported through the same failure path, using a locally
                    // made AdError with code 0.
                    notifyFailure(new AdError(0, "没有广告了"));
                    return;
                }
                Logcat.tag(TAG).print("腾讯广告-分栏:获取" + list.size() + " 条广告");

                NativeADDataRef item = list.get(0);
                AdExpend adExpend = new AdExpend(item);
                if (callback != null) {
                    callback.call(adExpend);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Logcat.tag(TAG).printf("腾讯广告 %s ", "LoadSplashADFail, " + adError.getErrorMsg());
                // Routes to notifyFailure so that a no-ad result and an ad error both log and
                // deliver null in the same way.
                notifyFailure(adError);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                // Status changes are only logged; the callback is not invoked.
                Logcat.tag(TAG).printf("腾讯广告 %s", "onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                Logcat.tag(TAG).printf("腾讯广告 %s", "onADError:" + adError.getErrorMsg());
                notifyFailure(adError);
            }

            public void notifyFailure(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告-没有获取到");
                if (callback != null) {
                    callback.call(null);
                }
            }
        });
        // A count of 0 is raised to 1, while other values, including negative ones, are passed on
        // unchanged.
        nativeAD.loadAD(ad.adCount == 0 ? 1 : ad.adCount);
    }

    private static void loadToutiaoAd(AdPosition ad, final Action1<AdExpend> callback) {
        TTAdNative adNativeManager = TTAdManagerFactory.getInstance(App.getAppContext()).createAdNative(App.getAppContext());
        // Any count of zero or below becomes 1: for example, 0 or -2 request 1 ad, and 3 requests
        // 3.
        int adCount = ad.adCount <= 0 ? 1 : ad.adCount;
        // The request allows deep links, asks for 640x320 images, tags the request with the app's
        // user id, and sends a fixed media-extra string.
        adNativeManager.loadFeedAd(new AdSlot.Builder()
                .setCodeId(ad.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())
                .setMediaExtra("media_extra")
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logcat.tag(TAG).printf("头条广告 %s", "onADError:" + message + " " + code);
                if (callback != null) {
                    callback.call(null);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // An empty or null list is reported exactly as onError reports a failure, with
                // null.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        callback.call(null);
                    }
                    return;
                }
                // Only the first feed ad is used, even when adCount asked for several.
                AdExpend adExpend = new AdExpend(list.get(0));
                if (callback != null) {
                    callback.call(adExpend);
                }
            }
        });
    }
}
