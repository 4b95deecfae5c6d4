// Stand-in for the Baidu native ad request (SDK not served here): every request answers "no fill"
// through onNativeFail on the main looper.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> list);
    }
}
