// Stand-in for the Alipay sign-in (auth) helper, which the served Alipay SDK does not hold: it
// never authorises, and answers so on the main looper.
package com.alipay.sdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lordenor.wxrd.bean.AlipayUser;

public class AlipayAuth {
    public static void auth(Fragment fragment, AuthCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(new AlipayUser("4000", "not authorised")));
    }

    public interface AuthCallback {
        void onResult(Object user);
    }
}
