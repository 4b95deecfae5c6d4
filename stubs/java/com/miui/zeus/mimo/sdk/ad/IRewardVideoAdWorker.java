// Stand-in for the Xiaomi MiMo reward-video worker (SDK not served here).
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void recycle();

    boolean isReady();

    void load();

    void show();
}
