/*
 * Wraps one ad from any of several sources in a single object. Each constructor fills one source
 * field, sometimes together with an AdPosition, and leaves the rest null. isValid reports whether
 * any source field is set. The click, show and download counts are kept beside the ad, and
 * toString reports only six of the source fields as present or "no ad".
 */
package com.lordenor.wxrd.bean;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;

/**
 * 广告模型
 */

public class AdExpend {
    public NativeResponse baiduNativeResponse;
    public NativeADDataRef gdtNativeADDataRef;
    /**
     * transient keeps the view out of serialization that honours the modifier, such as Gson's
     * default behaviour; none of the other fields is marked.
     */
    public transient NativeExpressADView nativeExpressADView;
    public boolean showInsertAnim;
    public boolean showReplaceAnim;
    public boolean isVideo;
    public TTFeedAd ttFeedAd;
    public TTDrawFeedAd ttDrawFeedAd;
    public ApiAdModel apiAdModel;
    public AdHuZhongModel mAdHuZhongModel;
    public AdVlionModel adVlionModel;
    public AdYouDaoModel mAdYouDaoModel;
    public LocalAd localAd;

    public AdPosition adPosition;

    public String pid;
    public int click;//点击数量
    public int show;//曝光数量
    public int download;//下载量


    /**
     * True when at least one of the ten source fields is non-null. adPosition, pid, the flags and
     * the counters are ignored, so AdExpend(adPosition) alone or the no-arg constructor gives
     * false.
     */
    public boolean isValid() {
        return baiduNativeResponse != null
                || gdtNativeADDataRef != null
                || nativeExpressADView != null
                || adVlionModel != null
                || mAdHuZhongModel != null
                || mAdYouDaoModel != null
                || localAd!=null
                || ttFeedAd!=null
                || ttDrawFeedAd!=null
                || apiAdModel!=null;

    }


    /**
     * Sets only the position and leaves every source field null, so isValid stays false until a
     * source is assigned.
     */
    public AdExpend(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public AdExpend(ApiAdModel apiAdModel) {
        this.apiAdModel = apiAdModel;
    }

    public AdExpend(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public AdExpend(TTDrawFeedAd ttDrawFeedAd) {
        this.ttDrawFeedAd = ttDrawFeedAd;
    }

    public AdExpend(LocalAd localAd, AdPosition adPosition) {
        this.localAd = localAd;
        this.adPosition = adPosition;
    }

    public AdExpend(NativeADDataRef gdtNativeADDataRef, AdPosition adPosition) {
        this.gdtNativeADDataRef = gdtNativeADDataRef;
        this.adPosition = adPosition;
    }

    public AdExpend(NativeExpressADView nativeExpressADView, AdPosition adPosition) {
        this.nativeExpressADView = nativeExpressADView;
        this.adPosition = adPosition;
    }

    /**
     * The only constructor that sets isVideo; every other constructor leaves it false.
     */
    public AdExpend(NativeResponse baiduNativeResponse, boolean isVideo, AdPosition adPosition) {
        this.baiduNativeResponse = baiduNativeResponse;
        this.adPosition = adPosition;
        this.isVideo = isVideo;
    }

    public AdExpend(LocalAd localAd) {
        this.localAd = localAd;
    }

    public AdExpend(AdVlionModel adVlionModel, AdPosition adPosition) {
        this.adVlionModel = adVlionModel;
        this.adPosition = adPosition;
    }

    public AdExpend(AdHuZhongModel adHuZhongModel, AdPosition adPosition) {
        this.mAdHuZhongModel = adHuZhongModel;
        this.adPosition = adPosition;
    }

    public AdExpend(AdYouDaoModel adYouDaoModel, AdPosition adPosition) {
        mAdYouDaoModel = adYouDaoModel;
        this.adPosition = adPosition;
    }

    public AdExpend() {
    }

    public AdExpend(NativeADDataRef gdtNativeADDataRef) {
        this.gdtNativeADDataRef = gdtNativeADDataRef;
    }

    public AdExpend(NativeResponse baiduNativeResponse) {
        this.baiduNativeResponse = baiduNativeResponse;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdExpend{");
        sb.append("baiduNativeResponse=").append(baiduNativeResponse != null ? "baiduNativeResponse" : "no ad");
        sb.append(", gdtNativeADDataRef=").append(gdtNativeADDataRef != null ? "gdtNativeADDataRef" : "no ad");
        sb.append(", nativeExpressADView=").append(nativeExpressADView != null ? "nativeExpressADView" : "no ad");
        sb.append(", ttFeedAd=").append(ttFeedAd != null ? "ttFeedAd" : "no ad");
        sb.append(", ttDrawFeedAd=").append(ttDrawFeedAd != null ? "ttDrawFeedAd" : "no ad");
        sb.append(", apiAdModel=").append(apiAdModel != null ? "apiAdModel" : "no ad");
        sb.append('}');
        return sb.toString();
    }
}
