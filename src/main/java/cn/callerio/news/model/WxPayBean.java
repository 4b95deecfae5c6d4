/*
 * Holds the payment parameters plus pay_info and order_id that the recharge request returns.
 */
package cn.callerio.news.model;

public class WxPayBean {

    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String pay_info;
    public String order_id;
}
