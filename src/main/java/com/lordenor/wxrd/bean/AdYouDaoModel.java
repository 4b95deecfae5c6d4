/*
 * Ad record with text, images, links, package data and tracker lists; isAPP reads only ydAdType.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdYouDaoModel {

    public String ydAdType;
    public String title;
    public String text;
    public String clk;
    public String clktracker;
    public String styleName;
    public String iconimage;
    public String pid;
    public String creativeid;
    public String deeplink;
    public String packageName;
    public String appName;
    public String mainimage;
    public String adCat;
    public List<String> imptracker;
    public List<String> dptrackers;
    public List<String> clktrackers;

    public boolean isAPP() {
        // Calls equals on the literal "1", so a null ydAdType returns false instead of throwing.
        return "1".equals(ydAdType);
    }
}
