package com.lordenor.wxrd.bean;

import android.text.TextUtils;

/**
 * 登录用户信息 (parsed and stored as JSON, pref 102).
 */
public class UserInfo {
    public String uid;
    public String invite_code;
    public String mobile;
    /** "1" when this login created the account. */
    public String is_register;
    public String token_sign;
    public String avatar;
    public String nickname;
    /** 1 man, 2 woman, as the server sends it. */
    public String gender;
    public String score;
    public String recharge;
    public String text;
    public String unread_msg;
    /** 0 none, 1 month, 2 quarter, 3 year. */
    public int vip_type;
    public long end_time;
    /** Bound Alipay account; null when unbound. */
    public Object alipayinfo;
    public int phone_status;
    public int qq_status;
    public int wx_status;
    /** 1 for a test account, which may open the debug pages. */
    public int is_test;

    public UserInfo() {
    }

    public boolean isBindMobile() {
        return 1 == phone_status || !TextUtils.isEmpty(mobile);
    }

    public boolean isTest() {
        return 1 == is_test;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public int getQq_status() {
        return qq_status;
    }

    public int getWx_status() {
        return wx_status;
    }

    /**
     * @return the gender as a number, -1 when missing or not a number
     */
    public int getGender() {
        try {
            return Integer.parseInt(gender.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
