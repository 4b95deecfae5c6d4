// Stand-in for the GDT reward-video ad (SDK not served here): loaded and cached at once, valid for
// 30 minutes of SystemClock.elapsedRealtime(); showAD reports shown, completed and closed, in that
// order, on the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
        });
        post(listener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown || expireTimestamp == 0) return;
        shown = true;
        post(listener::onADShow);
        post(listener::onVideoComplete);
        post(listener::onADClose);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
