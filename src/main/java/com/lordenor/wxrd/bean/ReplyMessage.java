/*
 * Models one comment or reply, holding server fields plus list-display flags such as isHeader,
 * isLoading and floorNumber. clone builds a fresh instance that copies a subset of the server
 * fields. The helper methods turn the like count into display text and the string flags into
 * booleans.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ReplyMessage implements Cloneable {
    public String id;
    public String uid;
    public String nickname;
    public String content;
    public String thumb;
    public String title;
    public String account_id;
    public int support;
    public int is_support;
    public long add_time;
    public String avatar;
    public ReplyMessage parent;
    public List<ReplyMessage> reply;
    public int display;
    public int floor;
    public String article_id;
    public String moble_model;
    public String url;

    public String type;
    public String is_read;


    public boolean isBottom;
    public boolean isHeader;
    public boolean isLoad;
    public boolean isLoading;
    public int currentCount;
    public int currentFloor;
    public int commentState = -1;
    public String commentid;//评论id


    /**
     * 二级列表标识
     */
    public int floorNumber = 0;
    public int floorCount = 0;

    public ReplyMessage() {
    }

    public ReplyMessage(String title) {
        this.title = title;
    }

    @Override
    public ReplyMessage clone() {
        ReplyMessage rm = new ReplyMessage();
        rm.id = this.id;
        rm.uid = this.uid;
        rm.nickname = this.nickname;
        rm.moble_model = moble_model;
        rm.content = this.content;
        rm.support = this.support;
        rm.add_time = this.add_time;
        rm.avatar = this.avatar;
        rm.reply = this.reply;
        rm.display = this.display;
        rm.floor = this.floor;
        rm.article_id = this.article_id;
        rm.title = this.title;
        rm.account_id = this.account_id;
        rm.url = this.url;
        rm.thumb=this.thumb;
        rm.commentid=this.commentid;
        rm.is_support=this.is_support;
        return rm;
    }

    /**
     * Counts up to 1000 are printed as they are; larger counts are scaled with one decimal. For
     * example, 1500 gives "1.5千", 10000 gives "10.0千" and 25000 gives "2.5万".
     */
    public String supportString() {
        DecimalFormat df = new DecimalFormat("#.0");
        if (support <= 1000) {
            return String.valueOf(support);
        } else if (support > 1000 && support <= 10000) {
            return df.format((float) support / 1000) + "千";
        } else {
            return df.format((float) support / 10000) + "万";
        }
    }

    /*
 * 是否已读
 * */
    public boolean isRead() {
        // True only for the exact string "1"; null or empty gives false.
        return !TextUtils.isEmpty(is_read) && "1".equals(is_read);
    }

    public boolean isSupportMessage() {
        // True only when type is exactly "4"; null or empty gives false.
        return !TextUtils.isEmpty(type) && "4".equals(type);
    }
}
