package com.lordenor.wxrd.bean;

/**
 * Withdrawal info; no member is read.
 */
public class WithDrawInfo {
}
