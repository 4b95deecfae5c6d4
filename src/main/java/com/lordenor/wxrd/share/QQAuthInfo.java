package com.lordenor.wxrd.share;

/**
 * QQ's authorization answer.
 */
public class QQAuthInfo {
    public String access_token;
    public String openid;
}
