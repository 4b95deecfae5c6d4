package com.lordenor.wxrd.bean;

/**
 * The comment a reply is written to.
 */
public class RelevantComment {
    public String id;
    public String nickname;
}
