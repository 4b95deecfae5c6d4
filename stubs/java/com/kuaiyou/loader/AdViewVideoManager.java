// Stand-in for the Kuaiyou (AdView) reward-video manager (SDK not served here): it requests its
// video when built and is ready once received; playVideo reports shown, completed and closed, in
// that order, on the main looper.
package com.kuaiyou.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;

public class AdViewVideoManager {
    private final AdViewVideoListener listener;
    private boolean ready;

    public AdViewVideoManager(Activity activity, String appId, String posId, AdViewVideoListener listener, boolean isPaster) {
        this.listener = listener;
        post(() -> listener.onReceivedVideo(posId));
        post(() -> {
            ready = true;
            listener.onVideoReady();
        });
    }

    public void setVideoOrientation(int orientation) {
    }

    public boolean isReady() {
        return ready;
    }

    public void playVideo(Activity activity) {
        if (!ready) return;
        ready = false;
        post(listener::onVideoStartPlayed);
        post(listener::onVideoFinished);
        post(listener::onVideoClosed);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
