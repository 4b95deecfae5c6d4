/*
 * Flat ad record with a source, landing URL, mime string, int size and slot id, and separate click
 * and impression tracking lists.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdFanWeiModel {
    public int action;
    public String src;
    public List<String> click_tracking;
    public List<String> imp_tracking;
    public String ad_id;
    public String landing_url;
    public String mime;
    public int width;
    public int height;
    public int slot_id;
}
