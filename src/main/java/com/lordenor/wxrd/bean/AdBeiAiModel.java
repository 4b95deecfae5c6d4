/*
 * Flat ad record with text, links, HTML, an image list and trackers, where each TrackersBean pairs
 * a type string with its own URL list.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;
import java.util.List;

public class AdBeiAiModel {
    public int action;
    public String desc;
    public String deeplink;
    public String html;
    public String ldp;
    public String creativeurl;
    public String title;
    public ArrayList<String> imglist;
    public List<TrackersBean> trackers;

    public static class TrackersBean {
        public String type;
        public List<String> urls;
    }
}
