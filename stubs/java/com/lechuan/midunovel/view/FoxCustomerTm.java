// Stand-in for the Fox/TuiA interactive ad (SDK not served here): every load answers "no fill"
// through onFailedToReceiveAd on the main looper, so there is no ad to report or open.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FoxCustomerTm {
    private FoxNsTmListener listener;

    public FoxCustomerTm(Context context) {
    }

    public void setAdListener(FoxNsTmListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId, String userId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onFailedToReceiveAd();
        });
    }

    public void adExposed() {
    }

    public void adClicked() {
    }

    public void openFoxActivity(String url) {
    }
}
