// Stand-in for the Fox/TuiA interactive ad listener (SDK not served here).
package com.lechuan.midunovel.view;

public interface FoxNsTmListener {
    void onReceiveAd(String result);

    void onFailedToReceiveAd();

    void onAdActivityClose(String url);
}
