/*
 * Flat ad record with text, image, target and deep link URLs, an int size and refresh interval,
 * and separate tracker lists for impression, click, download start, download end and install.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdXinYiModel {

    public int refresh_interval;
    public int w;
    public String desc;
    public int action;
    public String deeplink_url;
    public String title;
    public int h;
    public String place_token;
    public String image_url;
    public String target_url;
    public String id;
    public int inventory_type;
    public List<String> installed_trackers;
    public List<String> click_trackers;
    public List<String> download_end_trackers;
    public List<String> imp_trackers;
    public List<String> download_begin_trackers;
}
