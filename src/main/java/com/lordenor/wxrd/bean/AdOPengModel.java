/*
 * Ad slot record with an expiration time, a list of tracking entries and a list of meta groups
 * holding the creative. Most meta group fields, including interaction and material types, are
 * Strings. Only the two video durations are ints, and clk_url_have_macro is a boolean, while
 * AdTrackingBean's have_macro is a String.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdOPengModel {

    public String adslot_id;
    public long expiration_time;
    public List<AdTrackingBean> ad_tracking;
    public List<MetaGroupBean> meta_group;

    public static class AdTrackingBean {
        public String tracking_event;
        public String have_macro;
        public String point;
        public List<String> tracking_url;

    }

    public static class MetaGroupBean {
        public String title;
        public String advertisement;
        public String video_ldpg_html;
        public String app_package_name;
        public String video_click_mode;
        public String interaction_type;
        public String material_type;
        public String clk_url;
        public String media;
        public String video;
        public int video_keepdur;
        public int video_duration;
        public boolean clk_url_have_macro;
        public List<String> images;
    }

}
