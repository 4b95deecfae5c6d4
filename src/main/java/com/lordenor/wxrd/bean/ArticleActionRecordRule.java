/*
 * Holds the reading-task rule set for an article (daily and total counters, per-step RuleBean
 * thresholds, hint texts and timing defaults) and passes it between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * including the two typed lists, so both must change together. The nested RuleBean and HintRule
 * parcel themselves the same way and are embedded through their CREATORs. getHintRule supplies a
 * fixed list of timed hints that does not depend on any instance.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArticleActionRecordRule implements Parcelable {
	public int see_num;//总阅读次数
	public int read_num;//当日完成次数
	public int reward_num;//当日激励次数
	public int max_read_num;//最大完成次数（每日）
	public int first_page_valid = 1;//题目所诉规则作用到第几篇连续文章 ；0-都简单处理，直接上报,服务器给奖励；1-第一篇要走规则，其他不走
	public List<RuleBean> rule;
	public int user_read_num;//用户今日完成数
	public String default_hint="滑动页面，然后点击页面中的内容";
	public String override_url_hint="请点击页面中的广告，可继续倒计时";
	/**
	 * These defaults apply only to objects built with the no-arg constructor; the parcel
	 * constructor always overwrites them with the sender's values.
	 */
	public int total_times = 60;
	public int once_record_times = 5;
	public int override_url_interval = 20;
	public int max_time;
	public int play_type;
	public int task_score;
	public int comtele_state;
	public String url;
	public String list_path;
	public String look_ad_hint_1;
	public String look_ad_hint_2;
	/**
	 * getHintRule returns a separate list and does not set this field.
	 */
	public  List<HintRule> hintRule;

	/**
	 * Builds a new list on every call, with hints at the time thresholds 0, 20, 40 and 60 in
	 * ascending order; the last threshold equals the default total_times of 60, and the texts name
	 * a fixed 90-coin reward whatever task_score holds.
	 */
	public static List<HintRule> getHintRule() {
		List<HintRule> hintRules = new ArrayList<>();
		hintRules.add(new HintRule(0, "认真浏览文章即可获得奖励，需手动返回领取"));
		hintRules.add(new HintRule(20, "在坚持一会儿即可领取90金币，加油！"));
		hintRules.add(new HintRule(40, "您离领取90金币只差1步，继续浏览文章吧！"));
		hintRules.add(new HintRule(60, "恭喜您已完成！快去返回领取金币奖励吧！"));
		return hintRules;
	}

	/**
	 * Only the value 1 counts as complete; 0, a negative value or any other value returns false.
	 */
	public boolean isComplete(){
		return comtele_state == 1;
	}

	public ArticleActionRecordRule() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.list_path);
		dest.writeInt(this.see_num);
		dest.writeInt(this.read_num);
		dest.writeInt(this.reward_num);
		dest.writeInt(this.max_read_num);
		dest.writeInt(this.comtele_state);
		dest.writeString(this.look_ad_hint_1);
		dest.writeString(this.look_ad_hint_2);
		dest.writeInt(this.task_score);
		dest.writeInt(this.first_page_valid);
		dest.writeTypedList(this.rule);
		dest.writeInt(this.play_type);
		dest.writeString(this.default_hint);
		dest.writeString(this.override_url_hint);
		dest.writeInt(this.total_times);
		dest.writeInt(this.max_time);
		dest.writeInt(this.user_read_num);
		dest.writeInt(this.override_url_interval);
		dest.writeInt(this.once_record_times);
		dest.writeTypedList(this.hintRule);
	}

	/**
	 * Must read in writeToParcel's order; a new field needs its read and its write at the same
	 * position, or every later value comes from the wrong slot.
	 */
	protected ArticleActionRecordRule(Parcel in) {
		this.url = in.readString();
		this.list_path = in.readString();
		this.see_num = in.readInt();
		this.read_num = in.readInt();
		this.reward_num = in.readInt();
		this.max_read_num = in.readInt();
		this.comtele_state = in.readInt();
		this.look_ad_hint_1 = in.readString();
		this.look_ad_hint_2 = in.readString();
		this.task_score = in.readInt();
		this.first_page_valid = in.readInt();
		// Rebuilds each element through RuleBean.CREATOR, so a mismatch in RuleBean's own order
		// corrupts this read and all following ones.
		this.rule = in.createTypedArrayList(RuleBean.CREATOR);
		this.play_type = in.readInt();
		this.default_hint = in.readString();
		this.override_url_hint = in.readString();
		this.total_times = in.readInt();
		this.max_time = in.readInt();
		this.user_read_num = in.readInt();
		this.override_url_interval = in.readInt();
		this.once_record_times = in.readInt();
		this.hintRule = in.createTypedArrayList(HintRule.CREATOR);
	}

	public static final Creator<ArticleActionRecordRule> CREATOR = new Creator<ArticleActionRecordRule>() {
		@Override
		public ArticleActionRecordRule createFromParcel(Parcel source) {
			return new ArticleActionRecordRule(source);
		}

		@Override
		public ArticleActionRecordRule[] newArray(int size) {
			return new ArticleActionRecordRule[size];
		}
	};

	/**
	 * One step of the read rule: four integer thresholds, parceled in declaration order.
	 */
	public static class RuleBean implements Parcelable {
		public int move_num;
		public int stop_time;
		public int click_num;
		public int override_url_num;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.move_num);
			dest.writeInt(this.stop_time);
			dest.writeInt(this.click_num);
			dest.writeInt(this.override_url_num);
		}

		public RuleBean() {
		}

		protected RuleBean(Parcel in) {
			this.move_num = in.readInt();
			this.stop_time = in.readInt();
			this.click_num = in.readInt();
			this.override_url_num = in.readInt();
		}

		public static final Creator<RuleBean> CREATOR = new Creator<RuleBean>() {
			@Override
			public RuleBean createFromParcel(Parcel source) {
				return new RuleBean(source);
			}

			@Override
			public RuleBean[] newArray(int size) {
				return new RuleBean[size];
			}
		};
	}

	/**
	 * A hint text paired with the time at which it applies; getHintRule creates these with the
	 * two-argument constructor.
	 */
	public static class HintRule implements Parcelable {
		public int time;
		public String hint;



		public HintRule() {
		}

		public HintRule(int time, String hint) {
			this.time = time;
			this.hint = hint;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.time);
			dest.writeString(this.hint);
		}

		protected HintRule(Parcel in) {
			this.time = in.readInt();
			this.hint = in.readString();
		}

		public static final Creator<HintRule> CREATOR = new Creator<HintRule>() {
			@Override
			public HintRule createFromParcel(Parcel source) {
				return new HintRule(source);
			}

			@Override
			public HintRule[] newArray(int size) {
				return new HintRule[size];
			}
		};
	}


}
