/*
 * Shows short toasts from any thread by posting to the main thread.
 */
package com.elririo.sdklibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast, from any thread.
     */
    public static void showToast(final Context context, final String message) {
        // The application context is used because the toast may show after the caller has ended.
        AppUtils.runInUiThread(() -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }
}
