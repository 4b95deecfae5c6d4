/*
 * Ad record with size, landing and deep links, app identity, a NativeadBean for native creatives
 * and tracking URL lists. Each conv_tracking entry pairs a track_type with a single URL. isAPP
 * combines the top-level interact_type with nativead's download URL.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Vlion
 */

public class AdVlionModel {

    public int adt;
    public NativeadBean nativead;
    public String imgurl;
    public String pkgname;
    public String cid;
    public String pid;
    public String tagid;
    public int h;
    public int w;
    public int status;
    public String deeplink;
    public String ldp;
    public String md5;
    public String app_name;
    public String version_code;
    public String version_name;
    public List<ConvTrackingBean> conv_tracking;
    public List<String> dp_tracking;
    public List<String> imp_tracking;
    public List<String> clk_tracking;


    public boolean isAPP() {
        // True when interact_type is 1, or when nativead exists with a non-empty app_download_url;
        // TextUtils.isEmpty treats null and "" the same. For example, interact_type 0 with a
        // download URL set still returns true.
        return interact_type == 1 || (nativead != null && !TextUtils.isEmpty(nativead.app_download_url));
    }

    /**
     * Declared after isAPP but an ordinary field. NativeadBean has its own interact_type, which
     * isAPP does not read.
     */
    public int interact_type;

    public static class NativeadBean {

        public String ldp;
        public String title;
        public String desc;
        public String button;
        public String app_download_url;
        public int interact_type;
        public int rating;
        public int download_count;
        public List<IconBean> icon;
        public List<ImgBean> img;

        public static class IconBean {

            public int h;
            public int w;
            public String url;
        }

        public static class ImgBean {

            public int h;
            public int w;
            public String url;
        }
    }

    public static class ConvTrackingBean {
        public int track_type;
        public String url;
    }


}
