// Stand-in for the Xiaomi MiMo reward-video listener (SDK not served here).
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onStimulateSuccess();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
