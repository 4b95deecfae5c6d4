package com.lordenor.wxrd.bean;

/**
 * A feedback message; no member is read.
 */
public class FeedBackMessage {
}
