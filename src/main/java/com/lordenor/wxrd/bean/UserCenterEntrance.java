/*
 * Describes one user-center entry: an action key matched against the string constants below,
 * display text, a link, and either a remote icon or a local resource id. The six-argument
 * constructor builds a locally defined entry that requires login and parameters. Server flags
 * arrive as 1 or "1" and are read through boolean helpers. equals and hashCode use the same five
 * fields, id, action, icon, title and url, so equal entries collide correctly in hash-based
 * collections.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserCenterEntrance {

    public String action;

    public String icon;

    public int id;

    public String title;

    public String url;

    public boolean isLocalDefault;
    //关注我们
    public static final String ATTENTION = "attention";
    //消息中心
    public static final String MESSAGE_CENTER = "message_center";
    //任务中心
    public static final String TASK_CENTER = "task_center";
    //意见反馈
    public static final String FEEDBACK = "feedback";
    //最近阅读
    public static final String LATELY_READ = "lately_read";
    //我的收藏
    public static final String COLLECT = "collect";
    //分享有礼
    public static final String SHARE_ARTICLE = "share_article";
    //用户评论
    public static final String USER_REVIEW = "user_review";
    //金币换话费
    public static final String EXCHANGE = "exchange";
    //用户设置
    public static final String USER_SETTING = "user_setting";

    //是否锁定字段
    public int forbid_screenshot;


    private static final String TAG = "UserCenterEntrance";
    public String label_title;//标签名

    public String sub_title;//副标题
    public int localIcon;//本地图片
    public int need_param = 1;
    public String showBadge;
    public String is_login;

    /**
     * Marks the entry as a local default with is_login "1" and need_param 1, so needLogin() and
     * needParam() both return true. id stays 0 and icon stays null, so two locally built entries
     * with the same action, title and url are equal.
     */
    public UserCenterEntrance(String action, String title, String url, String sub_title, String label_title, int localIcon) {
        this.action = action;
        this.title = title;
        this.url = url;
        this.sub_title = sub_title;
        this.label_title = label_title;
        this.is_login = "1";
        this.need_param = 1;
        this.isLocalDefault = true;
        this.localIcon = localIcon;
    }

    /**
     * Returns a new empty, mutable list on every call, so callers can add to it without affecting
     * one another.
     */
    public static ArrayList<UserCenterEntrance> getDefaultEntrance() {
        return new ArrayList<>();
    }

    /**
     * Compares only id, action, icon, title and url. sub_title, label_title, localIcon and the
     * flags are ignored, so entries that differ only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserCenterEntrance)) return false;
        UserCenterEntrance entrance = (UserCenterEntrance) o;
        if (id != entrance.id) return false;
        if (!TextUtils.equals(action, entrance.action)) return false;
        if (!TextUtils.equals(icon, entrance.icon)) return false;
        if (!title.equals(entrance.title)) return false;
        return url != null ? url.equals(entrance.url) : entrance.url == null;

    }

    /**
     * Combines the same five fields as equals with the usual multiply-by-31 chain, so equal
     * entries hash alike; a null icon or url contributes 0.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + action.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + title.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }


    /**
     * True only for the int 1; the default 0 or any other value gives false.
     */
    public boolean forbidScreenshot() {
        return 1 == forbid_screenshot;
    }

    /**
     * need_param starts at 1, so this stays true unless a different value is assigned.
     */
    public boolean needParam() {
        return need_param == 1;
    }

    /**
     * Exact string match, so null, "true" or " 1" all give false.
     */
    public boolean needLogin() {
        return "1".equals(is_login);
    }

    /**
     * Shares its name with the showBadge field and is true only when that field holds exactly "1".
     */
    public boolean showBadge() {
        return "1".equals(showBadge);
    }

}
