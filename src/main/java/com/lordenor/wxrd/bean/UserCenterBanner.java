/*
 * Plain string holder with no behaviour; every field starts null.
 */
package com.lordenor.wxrd.bean;

public class UserCenterBanner {
    public String url;//跳转地址
    public String image;//图片url
    public String title;//banner标题
    public String task_id;
    public String record_time;
}
