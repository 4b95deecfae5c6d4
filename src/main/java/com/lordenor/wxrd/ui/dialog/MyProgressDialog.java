/*
 * Shows the progress layout with a message taken from a string resource; setTipMessage can replace
 * the text while the dialog is up.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * A small modal spinner with a message, shown while a request runs.
 */
public class MyProgressDialog extends Dialog {
    private final TextView message;

    public MyProgressDialog(Context context, int strRes) {
        super(context, R.style.dialog_Theme);
        setContentView(R.layout.dialog_my_progress);
        // Only outside touches are blocked; cancelable stays at its default, so the back key can
        // still close it.
        setCanceledOnTouchOutside(false);
        message = findViewById(R.id.tv_progress_message);
        message.setText(strRes);
    }

    public void setTipMessage(String text) {
        message.setText(text);
    }
}
