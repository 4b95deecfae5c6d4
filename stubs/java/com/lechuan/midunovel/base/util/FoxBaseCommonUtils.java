// Stand-in for the Fox/TuiA ad SDK's common utils (not served here).
package com.lechuan.midunovel.base.util;

import android.text.TextUtils;

public class FoxBaseCommonUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
