package com.lordenor.wxrd.bean;

/**
 * A feedback message: its text, as FeedbackFragment lists it.
 */
public class FeedBackMessage {
    public String content;
}
