/*
 * Flat ad record with size, image, logo, text and a click URL, plus many notice URL lists. urls1
 * to urls5 sit alongside the named download, install and active lists.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdYingNaModel {

    public int adh;
    public String pkgname;
    public String imgSrc;
    public String adLogo;
    public String adText;
    public int adw;
    /**
     * creativeType is a String while interaction is an int.
     */
    public String creativeType;
    public String title;
    public String desc;
    public int interaction;
    public String clcUrl;
    public List<String> urls1;
    public List<String> urls2;
    public List<String> urls3;
    public List<String> urls4;
    public List<String> urls5;
    public List<String> callbackNoticeUrls;
    public List<String> downstart;
    public List<String> inststart;
    public List<String> active;
    public List<String> downsucc;
    public List<String> instsucc;
    public List<String> clickNoticeUrls;
}
