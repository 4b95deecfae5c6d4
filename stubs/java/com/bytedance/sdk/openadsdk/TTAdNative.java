// Stand-in for Pangle's ad loader (SDK not served here): a reward video loads at once and is
// cached; feed ads answer "no fill" through onError. Callbacks arrive on the main looper.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    static final int NO_FILL = 20001;

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTRewardVideoAd.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd();
        TTRewardVideoAd.post(() -> listener.onRewardVideoAdLoad(ad));
        TTRewardVideoAd.post(listener::onRewardVideoCached);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
