/*
 * Ad record with media, text, deep link, app details, a price and tracking URL lists for clicks,
 * downloads and installs. isAPP classifies the record from app and action.
 */
package com.lordenor.wxrd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdHuZhongModel {
    public List<String> download_urls;
    public List<String> downloaded_urls;
    public List<String> dp_clk;
    public List<String> clk;
    public int action;
    public String mime; // 图片或视频地址
    public String title; // 标题
    public String desc; // 描述
    public String url;
    public int width; // 宽
    public int height; // 高
    public String dp_url; // Deep Link地址
    public AppBean app; // app包含应用名称，包名和图标
    public ImpBean imp; // 广告曝光监控
    public List<String> installed_urls;
    public List<String> install_urls;
    public List<String> ext_urls;
    public String src;
    public int template_type; //模板类型
    public String aid;
    public String sid;
    public String pid;
    public int price;

    /**
     * True only when app details are present and action is 0; a null app or any other action gives
     * false.
     */
    public boolean isAPP() {
        return app != null && action == 0;
    }

    public static class AppBean {
        public String package_name;
        public String name;
        public String icon_url;
    }

    public static class ImpBean {
        @SerializedName("0")
        public List<String> impUrls;
    }

}
