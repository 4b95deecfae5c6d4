/*
 * Describes a locally defined ad (images, texts, links and display settings) with helpers that
 * pick which link applies.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.List;

public class LocalAd {

    public String imageUrl;
    public String iconUrl;
    public List<String> imgList;
    public String title;
    public String appName;
    public String desc;
    public boolean isDownloadApp;//是否是下载应用
    public String appUrl;
    public String wapUrl;
    public String appPackage;
    /** 1-有图文广告，2-大图广告， 3-视频广告 */
    public int adPatternType;
    /** 1:app 0:web */
    public int isAPP;
    /** 渠道ID */
    public int id;
    /** 跳过按钮：0隐藏，1显示 */
    public int skip_btn = 1;
    /** 广告停留时间 */
    public int stay_time;

    public boolean isAPP() {
        return isAPP == 1;
    }

    /**
     * Checks appUrl when isDownloadApp is set and wapUrl otherwise; null or empty counts as empty.
     */
    public boolean isUrlEmpty() {
        return isDownloadApp ? TextUtils.isEmpty(appUrl) : TextUtils.isEmpty(wapUrl);
    }

    /**
     * True when isAPP is not 1 and wapUrl is non-empty.
     */
    public boolean isWarp() {
        return !isAPP() && !TextUtils.isEmpty(wapUrl);
    }

    public String getTitle() {
        return title;
    }

}
