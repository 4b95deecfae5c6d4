package com.lordenor.wxrd.bean;

/**
 * A system message; no member is read.
 */
public class SystemNotice {
}
