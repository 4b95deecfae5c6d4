package com.lordenor.wxrd.bean;

/**
 * A system notice or a reply message, as the message lists show it.
 */
public class SystemNotice {
    public String title;
    public String content;
    public String create_time;
}
