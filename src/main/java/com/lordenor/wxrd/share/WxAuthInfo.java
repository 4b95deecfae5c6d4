package com.lordenor.wxrd.share;

/**
 * WeChat's token and user info answers.
 */
public class WxAuthInfo {
    public String access_token;
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
    /** 1 man, 2 woman, 0 unknown. */
    public int sex;
    public String country;
    public String province;
    public String city;

    public WxAuthInfo() {
    }

    /**
     * @return the sex as the app stores a gender
     */
    public String getGendar() {
        return String.valueOf(sex);
    }
}
