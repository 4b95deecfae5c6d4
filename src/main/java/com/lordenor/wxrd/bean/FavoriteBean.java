package com.lordenor.wxrd.bean;

/**
 * Whether the article is a favourite ("1").
 */
public class FavoriteBean {
    public String flag;
}
