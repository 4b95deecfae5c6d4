/*
 * Pairs a hot article id with its url.
 */
package com.lordenor.wxrd.bean;

public class HotArticle {

	public String hot_url;
	public String hot_id;
}
