// Stand-in for the GDT native ad loader (SDK not served here): every load answers "no fill"
// through onNoAD on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no fill")));
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }
}
