package com.lordenor.wxrd.bean;

public class LockArticleExtraReward {
	
	/**
	 * article_config : {"article_show":1,"article_read_time":45,"article_button_text":"+15金币","article_max_num":3,"article_position":0}
	 * unlock_config : {"unlock_show":1,"unlock_text":"观看视频广告，并额外获得30金币"}
	 */

	public ArticleConfigBean article_config;
	/**
	 * Each config object stays null until assigned, so check it before reading its fields.
	 */
	public UnlockConfigBean unlock_config;

	public static class ArticleConfigBean {
		/**
		 * article_show : 1
		 * article_read_time : 45
		 * article_button_text : +15金币
		 * article_max_num : 3
		 * article_position : 0
		 */

		public int article_show;//标题显示：1显示，0不显示
		public int article_read_time;//阅读时长(单位：秒)
		public String article_button_text;//按钮文案
		public int article_max_num;//阅读次数上限
		public int article_position;//0-普通广告；1-激励视频广告
	}

	public static class UnlockConfigBean {
		/**
		 * unlock_show : 1
		 * unlock_text : 观看视频广告，并额外获得30金币
		 */

		public int unlock_show;//激励视频显示:1显示，0不显示
		public String unlock_text;//按钮文案
	}
}
