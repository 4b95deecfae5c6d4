/*
 * Resolves colour resources against BaseApp's application context, so callers need no Context.
 */
package com.woodys.core.control.util;

import android.support.v4.content.ContextCompat;

import com.woodys.core.BaseApp;

/**
 * Resources of the application.
 */
public class ResUtils {

    public static int getColor(int id) {
        return ContextCompat.getColor(BaseApp.getAppContext(), id);
    }
}
