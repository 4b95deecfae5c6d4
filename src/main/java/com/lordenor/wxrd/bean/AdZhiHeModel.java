/*
 * Ad slot record with an optional HTML snippet, a list of meta groups holding the creative and a
 * list of AdTracking entries that each pair an int event type with URLs. Each MetaGroupsBean
 * carries titles, links, media URLs and sizes, plus a MetaIndexBean with current_index and
 * total_num.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdZhiHeModel {

    public String ad_key;
    public String adslot_id;
    public String mob_adlogo;
    public String mob_adtext;
    public String html_snippet;
    public List<MetaGroupsBean> meta_groups;
    public List<AdTracking> ad_trackings;
    public static class MetaGroupsBean {

        public String ad_title;
        public String app_package;
        public int app_size;
        public String brand_name;
        public String click_url;
        public int creative_type;
        public String deeplink;
        public int interaction_type;
        public int material_height;
        public int material_width;
        public MetaIndexBean meta_index;
        /**
         * title is typed Object, so code reading it must check its runtime type before use;
         * ad_title holds a String title.
         */
        public Object title;
        public int video_duration;
        public String video_url;
        public List<String> click_track;
        public List<String> descriptions;
        public List<String> icon_srcs;
        public List<String> image_srcs;
        public List<String> win_notice_urls;
        /**
         * request_track and inversion_track are wildcard lists, so nothing here fixes their
         * element type.
         */
        public List<?> request_track;
        public List<?> inversion_track;

        public static class MetaIndexBean {

            public int current_index;
            public int total_num;
        }
    }

    public static class AdTracking {

        public int trackingeventtype;
        public List<String> trackingurls;
    }
}
