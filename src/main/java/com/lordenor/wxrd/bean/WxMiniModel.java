package com.lordenor.wxrd.bean;

/**
 * What a WeChat mini program hands back: a page to open (is_wap 1: with the JS bridge).
 */
public class WxMiniModel {
    public int is_wap;
    public String url;
}
