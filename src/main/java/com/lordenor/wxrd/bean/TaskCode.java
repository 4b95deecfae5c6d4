/*
 * Plain task record; isWap is true only when is_wap equals "1", and null gives false.
 */
package com.lordenor.wxrd.bean;

public class TaskCode {
	public int type;
	public String is_wap;
	public String title;
	public String desc;
	public String action;
	public String url;
	public String price;
	public String btn;
	public String user;
	public int task_id;

	public boolean isWap() {
		return "1".equals(is_wap);
	}
}
