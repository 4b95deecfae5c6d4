/*
 * Holds a user's nickname and avatar with a status and message. The constructor sets the two
 * profile fields to empty strings instead of null.
 */
package com.lordenor.wxrd.bean;

/**
 * 支付宝用户
 */

public class AlipayUser {
    public String nickname;
    public String avatar;
    public String status ;
    public String msg ;

    public AlipayUser(String status, String msg) {
        this.nickname = "";
        this.avatar = "";
        this.status = status;
        this.msg = msg;
    }
}
