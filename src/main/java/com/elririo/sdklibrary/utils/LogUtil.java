/*
 * Forwards debug messages to android.util.Log.d under the caller's tag.
 */
package com.elririo.sdklibrary.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
