package com.lordenor.wxrd.bean;

/**
 * The article's share info; no member is read.
 */
public class ShareBean {
}
