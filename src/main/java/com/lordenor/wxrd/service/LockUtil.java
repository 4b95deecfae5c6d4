package com.lordenor.wxrd.service;

import android.content.Context;

import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

/**
 * The article lock screen: it shows only while lock_screen_state is on.
 */
public class LockUtil {

    public static void disableLockScreen(Context context) {
        SP2Util.putBoolean(SPK.LOCK_SCREEN_STATE, false);
    }
}
