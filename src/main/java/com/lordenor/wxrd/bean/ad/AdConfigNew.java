package com.lordenor.wxrd.bean.ad;

/**
 * Ad switches of the article page (1 shows).
 */
public class AdConfigNew {
    public int show_share_reward;
    public int show_bottom_share_reward;

    public boolean isShowShareReward() {
        return 1 == show_share_reward;
    }

    public boolean isShowBottomShareReward() {
        return 1 == show_bottom_share_reward;
    }
}
