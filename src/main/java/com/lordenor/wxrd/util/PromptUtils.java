package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * Prompts: short messages about a part of the screen (shown plainly, as toasts) and
 * confirmation dialogs.
 */
public class PromptUtils {

    public static void showMessage(Activity activity, String message, ViewGroup anchor) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showText(message);
        }
    }

    public static void showTip(Activity activity, String message, int anchorId) {
        showMessage(activity, message, null);
    }

    /**
     * A dialog with the message, a negative button that only closes it, and a positive button
     * that runs the listener.
     */
    public static AlertDialog showConfirm(Activity activity, int messageId, int negativeId, int positiveId,
                                          DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setNegativeButton(negativeId, null)
                .setPositiveButton(positiveId, listener)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showDialog(Activity activity, int messageId, DialogInterface.OnClickListener listener) {
        return showConfirm(activity, messageId, android.R.string.cancel, android.R.string.ok, listener);
    }
}
