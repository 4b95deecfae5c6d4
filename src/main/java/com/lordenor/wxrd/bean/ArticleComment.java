/*
 * Models an article comment: the server fields plus list-display flags such as header, loading and
 * hot markers. It also offers a shallow copy and a compact label for the like count.
 */
package com.lordenor.wxrd.bean;

import java.text.DecimalFormat;
import java.util.List;

public class ArticleComment implements Cloneable {
	public String id;
	public String uid;
	public String avatar;
	public String nickname;
	public String content;
	public int support;
	public long add_time;
	public String moble_model;
	public List<ArticleComment> reply;
	public int display;
	public int floor;
	public String ruid;
	public int is_support;

	public boolean isLoading;
	public boolean isBottom;
	public boolean isHeader;
	public boolean isHot;
	public boolean isLast;
	public boolean isLoad;
	public int commentState = -1;
	public String title;
	public ArticleComment parent;
	/**
	 * 当前楼层
	 */
	public int currentFloor;
	/**
	 * 当前楼层评论总数
	 */
	public int currentCount;

	public int floorNumber = 0;
	public int floorCount = 0;

	public AdExpend adExpend;

	public ArticleComment() {
	}

	public ArticleComment(AdExpend mAdExpend) {
		adExpend = mAdExpend;
	}

	public ArticleComment(String mTitle) {
		title = mTitle;
	}

	/**
	 * Copies only the server fields. The display flags, title, parent, adExpend and floor counters
	 * return to their defaults, and the reply list is shared, not copied.
	 */
	@Override
	public ArticleComment clone() {
		ArticleComment comment = new ArticleComment();
		comment.id = this.id;
		comment.uid = this.uid;
		comment.nickname = this.nickname;
		comment.moble_model = this.moble_model;
		comment.content = this.content;
		comment.support = this.support;
		comment.add_time = this.add_time;
		comment.avatar = this.avatar;
		comment.reply = this.reply;
		comment.display = this.display;
		comment.floor = this.floor;
		comment.ruid = this.ruid;
		comment.is_support = this.is_support;
		return comment;
	}

	/**
	 * Above 10000 the count is divided by 10000 and gets 万; above 1000 it is divided by 1000 and
	 * gets 千, with one decimal. For example, 12345 gives "1.2万", exactly 10000 gives "10.0千", and
	 * 1000 stays "1000".
	 */
	public String supportString() {
		DecimalFormat formart = new DecimalFormat("#.0");
		if (support > 10000) {
			return formart.format(support / 10000f) + "万";
		} else if (support > 1000) {
			return formart.format(support / 1000f) + "千";
		} else {
			return String.valueOf(support);
		}
	}


}
