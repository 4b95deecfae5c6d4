/*
 * Response record with a request id, an error_code and one WxadBean holding the creative. The
 * creative has landing and deep links, image and icon sources, size, interaction and creative
 * types, and tracking URL lists for download, click, action and win notices.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * 万脉
 */

public class AdWangMaiModel {

    public String request_id;
    public WxadBean wxad;
    public int error_code;

    public static class WxadBean {

        public String landing_page_url;
        public String description;
        public String icon_src;
        public String image_src;
        public String brand_name;
        public int material_width;
        public int material_height;
        public int interaction_type;

        public int creative_type;
        public int app_size;
        public String deep_link;
        public List<String> download_track_urls;
        public List<String> downloaded_track_urls;
        public List<String> click_url;
        public List<String> action_track_urls;
        public List<String> win_notice_url;
    }
}
