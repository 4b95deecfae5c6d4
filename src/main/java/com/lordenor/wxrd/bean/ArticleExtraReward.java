/*
 * Holds the settings for extra rewards on the article page: whether the article and video entries
 * show, their required read time, button text, count caps and position.
 */
package com.lordenor.wxrd.bean;

public class ArticleExtraReward {
	public int article_show;//标题显示：1显示，0不显示
	public int article_read_time;//阅读时长(单位：秒)
	public String article_button_text;//按钮文案
	public int video_show;//激励视频显示:1显示，0不显示
	public int video_read_time;//阅读时长(单位秒)
	public String video_button_text;//按钮文案
	public int article_max_num;//阅读次数上限
	public int video_max_num;//激励视频次数上限
	public int video_position;//0-视频在文章（按钮旁边切换展示）；1-视频在文章（上下结构）；2-视频在详情页广告位下流展示
	public int article_position;

	public ArticleExtraReward() {
	}
}
