package com.lordenor.wxrd.bean;

/**
 * The article's like info; no member is read.
 */
public class LikeBean {
}
