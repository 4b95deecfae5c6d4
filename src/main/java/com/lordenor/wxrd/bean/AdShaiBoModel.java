/*
 * Ad record with ids, links, a win price and lists of typed videos, images and words, where each
 * entry pairs an int type with its URL or text. Tracking URLs are split into click, play and
 * impression lists, and ExtBean holds further URL lists.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * sabo的广告实体
 */

public class AdShaiBoModel {

    public String adsource;
    public int action;
    public String crid;
    public String impid;
    public String link;
    public String aduser;
    public int win_price;
    public ExtBean ext;
    public String logo;
    public String deeplink;
    public String compid;
    public String adid;
    public List<VideoBean> video;
    public List<ImageBean> image;
    public List<String> clicktk;
    public List<WordBean> word;
    public List<String> playtk;
    public List<String> imptk;

    public static class ExtBean {
        public List<String> inst;
        public List<String> ds;
        public List<String> df;
    }

    public static class VideoBean {

        public String vurl;
        /**
         * bitrate is the only double in the model; the other numbers are ints.
         */
        public double bitrate;
        public int duration;
        public int type;
    }

    public static class ImageBean {

        public int type;
        public String iurl;
    }

    public static class WordBean {

        public int type;
        public String text;
    }
}
