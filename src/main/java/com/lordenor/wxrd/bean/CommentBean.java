package com.lordenor.wxrd.bean;

/**
 * The article's comment count.
 */
public class CommentBean {
    public String cmt_num;
}
