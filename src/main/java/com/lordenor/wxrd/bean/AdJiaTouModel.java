/*
 * Ad record kept entirely as Strings and String lists, including price and creative id. pm, cm and
 * adurls are the list fields.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * 加投广告对象
 */

public class AdJiaTouModel {
    public String star;
    public String app_icon;
    public String body;
    public String click;
    public String creative_id;
    public String landingpage_url;
    public String adveristiser;
    //特有
    public ArrayList<String> pm;
    public ArrayList<String> cm;
    public ArrayList<String> adurls;
    public String title;

    public String html;
    public String adurl;
    public String ldp;
    public String app_download_url;
    /**
     * price is a String, so numeric comparisons need parsing first.
     */
    public String price;
    public String deeplink;
    public String desc;
}
