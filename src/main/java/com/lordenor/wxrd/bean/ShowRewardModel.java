/*
 * Describes how a reward video is presented: the ad play order, two ad positions, the score, and
 * string flags for the button, the toast and double reward.
 */
package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.bean.ad.AdPosition;

import java.util.ArrayList;

public class ShowRewardModel {
    public ArrayList<AdPosition> play_order;
    public AdPosition adPosition1;
    public AdPosition adPosition2;
    /**
     * Defaults to "1"; the constructor never changes it.
     */
    public String show_button = "1";//显示按钮；
    public String score;
    public String v_type;
    public String show_toast;//播放完成提示
    public String rewardVideoScore;
    public String doubleReward;// 是否双倍奖励（"1"：是）

    public ShowRewardModel(ArrayList<AdPosition> play_order, AdPosition adPosition1, AdPosition adPosition2, String score, String v_type, String show_toast, String rewardVideoScore, String doubleReward) {
        this.play_order = play_order;
        this.adPosition1 = adPosition1;
        this.adPosition2 = adPosition2;
        this.score = score;
        this.v_type = v_type;
        this.show_toast = show_toast;
        this.rewardVideoScore = rewardVideoScore;
        this.doubleReward = doubleReward;
    }

    /**
     * Both flag checks return true only for the exact string "1"; null or any other value gives
     * false.
     */
    public boolean showToast() {
        return "1".equals(show_toast);
    }

    public boolean doubleReward() {
        return "1".equals(doubleReward);
    }
}
