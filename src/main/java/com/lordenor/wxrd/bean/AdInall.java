/*
 * Ad record with display text, image and click URLs, app package data, a deep link and tracking
 * URL lists for impression, download, install, start and deep-link steps. Video ads add a
 * VideoBean with its own URLs and durations, and its playtracksinfo list holds Track entries that
 * each pair an int tracktype with URLs.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdInall {
    public int admt;
    public int adct;
    public String clickurl;
    public String imgurl;
    public String displaytext;
    public String displaytitle;
    public VideoBean video;
    public String icon;
    public List<String> imgtracking;
    public String app_package;
    public String app_name;
    public List<String> thclkurl;
    public List<String> download_urls;
    public List<String> downloaded_urls;
    public List<String> install_urls;
    public List<String> installed_urls;
    public List<String> started_urls;
    public String deeplink;
    public List<String> deeplink_urls;


    public static class VideoBean {
        public String logo;
        public String c_url;
        public String desc;
        public String app_package;
        public String url;
        public String app_name;
        public int duration;
        public int keepdur ;
        public int mimetype;
        public List<String> impurls;
        public List<String> clkurls;

        public List<Track> playtracksinfo ;
    }

    /**
     * Declared at the outer level rather than inside VideoBean, though VideoBean is its only user
     * here.
     */
    public static class  Track{
        public int tracktype;
        public List<String> urls ;
    }
}
