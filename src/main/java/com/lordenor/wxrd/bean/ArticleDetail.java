/*
 * Carries an article detail response: status and message, comments, related articles, score
 * values, share settings and a reward-ad flag.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class ArticleDetail {

	public String share_wx_url;//微信分享缩略图
	public boolean success;
	public String error_code;
	public String message;
	public String description;
	public ArrayList<ArticleComment> comment;
	public ArrayList<Integer> scores;
	public int score;
	public int user_score;
	public FavoriteBean favorite;
	public ShareBean share;
	public LikeBean like;
	public String url;
	/** 相关文章 */
	public ArrayList<Article> related;
	public String rid;
	/** 文章ID */
	public String article_id;

    /** 是否在详情显示广告 */
    public String is_reward_ad;

	public CommentBean cmt;

	public String share_url;

	public int share_way_wechat;
	public int share_way_wechat_timeline;

	/**
	 * True only when is_reward_ad is the string "1"; null, empty or any other text such as "0"
	 * gives false.
	 */
	public boolean isRewardAd() {
		return !TextUtils.isEmpty(is_reward_ad) && "1".equals(is_reward_ad);
	}
}
