/*
 * Plain holder for a payment reply's pay_info and order_id strings.
 */
package cn.callerio.news.model;

public class AlipayBean {

    public String pay_info;
    public String order_id;
}
