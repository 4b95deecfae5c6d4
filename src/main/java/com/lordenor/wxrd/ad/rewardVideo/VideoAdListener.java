package com.lordenor.wxrd.ad.rewardVideo;

/**
 * The course of a reward video.
 */
public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdFailed(String msg);

    void onVideoAdStart();

    void onVideoAdComplete();

    void onVideoAdClose();

    void onVideoAdProgress(int progress, int total);
}
