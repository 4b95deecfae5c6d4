/*
 * Plain string fields for a step-count share card: steps, earnings, QR code, text, avatar and
 * rankings.
 */
package com.lordenor.wxrd.bean;

public class ShareStep {
    public String step;//步数
    public String make_money;//赚的钱
    public String qr_code;//:二维码
    public String des;
    public String avatar;
    public String national_ranking;//全国排名
    public String area_ranking;//地区排名

}
