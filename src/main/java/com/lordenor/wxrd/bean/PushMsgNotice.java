package com.lordenor.wxrd.bean;

/**
 * A message push; type is the message tab to open.
 */
public class PushMsgNotice {
    public int type;
}
