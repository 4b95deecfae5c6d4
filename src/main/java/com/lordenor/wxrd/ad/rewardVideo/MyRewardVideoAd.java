package com.lordenor.wxrd.ad.rewardVideo;

import android.app.Activity;

import com.kuaiyou.loader.AdViewVideoManager;
import com.kuaiyou.loader.loaderInterface.AdViewVideoListener;
import com.lordenor.wxrd.bean.ad.AdPosition;

/**
 * A reward video of the API ad channels (OPeng, AdInall) for one ad position. Their ads are
 * served through the AdView (Kuaiyou) video loader with the position's app and position ids;
 * its course is reported to the {@link VideoAdListener}.
 */
public class MyRewardVideoAd {

    private final Activity activity;
    private final AdPosition adPosition;
    private AdViewVideoManager videoManager;
    private VideoAdListener listener;

    public MyRewardVideoAd(Activity activity, AdPosition adPosition) {
        this.activity = activity;
        this.adPosition = adPosition;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests a video; onVideoAdReady follows once it can be played.
     */
    public void loadVideoAd() {
        videoManager = new AdViewVideoManager(activity, adPosition.appId, adPosition.positionId, new AdViewVideoListener() {
            @Override
            public void onReceivedVideo(String message) {
            }

            @Override
            public void onFailedReceivedVideo(String message) {
                if (listener != null) {
                    listener.onVideoAdFailed(message);
                }
            }

            @Override
            public void onVideoReady() {
                if (listener != null) {
                    listener.onVideoAdReady();
                }
            }

            @Override
            public void onVideoStartPlayed() {
                if (listener != null) {
                    listener.onVideoAdStart();
                }
            }

            @Override
            public void onVideoFinished() {
                if (listener != null) {
                    listener.onVideoAdProgress(100, 100);
                    listener.onVideoAdComplete();
                }
            }

            @Override
            public void onVideoClosed() {
                if (listener != null) {
                    listener.onVideoAdClose();
                }
            }

            @Override
            public void onPlayedError(String message) {
                if (listener != null) {
                    listener.onVideoAdFailed(message);
                }
            }
        }, false);
    }

    public boolean isVideoReady() {
        return videoManager != null && videoManager.isReady();
    }

    public void playVideoAd() {
        if (isVideoReady()) {
            videoManager.playVideo(activity);
        }
    }

    public void release() {
        videoManager = null;
        listener = null;
    }
}
