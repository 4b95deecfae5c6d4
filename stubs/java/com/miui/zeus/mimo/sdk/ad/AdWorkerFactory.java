// Stand-in for the Xiaomi MiMo ad worker factory (SDK not served here): its reward-video worker is
// ready once loaded; show reports shown, completed and closed, in that order, on the main looper.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String posId, AdType type) {
        return new RewardVideoWorker();
    }

    private static class RewardVideoWorker implements IRewardVideoAdWorker {
        private MimoRewardVideoListener listener;
        private boolean ready;

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void recycle() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load() {
            post(() -> {
                ready = true;
                listener.onAdLoaded(1);
            });
        }

        @Override
        public void show() {
            if (!ready) return;
            ready = false;
            post(listener::onAdPresent);
            post(listener::onVideoComplete);
            post(listener::onAdDismissed);
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
