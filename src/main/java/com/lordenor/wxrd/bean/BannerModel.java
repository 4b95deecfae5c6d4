/*
 * Describes one carousel banner (image, title, target link and ad-related settings) and is
 * Java-serializable.
 */
package com.lordenor.wxrd.bean;

/**
 * 轮播model
 */
public class BannerModel implements java.io.Serializable {
    public String serid;
    /**
     * 这个banner的标题，列表页时为空
     */
    public String title;
    /**
     * banner的图片地址
     */
    public String image;
    /**
     * 此banner指向内页的地址 url
     */
    public String url;
    public String appid;
    public String path;
    public String is_show_time_record;
    public String record_time;

    public String need_slide = "1";
    public int js_bridge = 0;
    public String task_id;
    public boolean is_ad = true;
    /**
     * Transient, so serialization skips it and a deserialized banner has it null.
     */
    public transient AdExpend mAdExpend;

    public BannerModel(AdExpend mAdExpend) {
        this.mAdExpend = mAdExpend;
    }
}
