package com.lordenor.wxrd.bean;

public class HomePopup {

	public int pop_type;//  1-H5, 2-有图，3-无图
	public int jump_type;//   跳转方式,  1-页面底部, 2-页面中间,3-直接跳转
	public String image;//  图片地址
	public String title;//  页面名称
	public String url;//  直接跳转Url
	public int web_type;//  1-刷新当前,2-砍掉重启
	public String update_time;//  更新时间
	/**
	 * A nested popup of the same type. It is null unless set.
	 */
	public HomePopup center_popup;
}
