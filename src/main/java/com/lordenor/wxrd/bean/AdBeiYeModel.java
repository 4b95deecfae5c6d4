/*
 * Ad record with an id, links, logo, typed image and word lists and impression and click tracking
 * lists. Four timestamp-style long fields sit beside these.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdBeiYeModel {

    public long __CLICK_TIME__;
    public long __READY_TIME__;
    public long __RESPONSE_TIME__;
    public long __SHOW_TIME__;
    public int action;
    public String adsource;
    public ExtBean ext;
    public String impid;
    public String link;
    public String logo;
    public String deeplink;
    /**
     * Each ImageBean and WordBean pairs an int type with its URL or text.
     */
    public List<ImageBean> image;
    public List<String> imptk;
    public List<String> clicktk;
    public List<WordBean> word;

    /**
     * Groups extra URL lists under short names, next to an int ptype.
     */
    public static class ExtBean {

        public int ptype;
        public List<String> df;
        public List<String> ds;
        public List<String> is;
        public List<String> open;
        public List<String> inst;
    }

    public static class ImageBean {

        public String iurl;
        public int type;
    }

    public static class WordBean {

        public String text;
        public int type;
    }
}
