// Stand-in for the Baidu reward-video ad (SDK not served here): ready once loaded; show reports
// shown, completed and closed on the main looper.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds in this stub; the real SDK downloads an ad and can report failure instead.
     */
    public void load() {
        post(() -> {
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        post(listener::onAdShow);
        post(listener::playCompletion);
        post(() -> listener.onAdClose(1f));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float progress);

        void onAdFailed(String reason);
    }
}
