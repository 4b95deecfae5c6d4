package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;

/**
 * The comment box at the bottom of the article page. Send refuses an empty comment; otherwise it
 * shows the progress and hands the text to the listener, which posts it and dismisses the dialog
 * when done.
 */
public class CommentDialog extends Dialog {

    public interface OnCommentListener {
        void onComment(CommentDialog dialog, ProgressBar progress, String text);
    }

    private final EditText editText;

    public CommentDialog(Activity activity, OnCommentListener listener) {
        super(activity, R.style.dialog_Theme);
        setContentView(R.layout.dialog_comment);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText = findViewById(R.id.et_comment);
        ProgressBar progress = findViewById(R.id.pb_comment);
        findViewById(R.id.tv_comment_send).setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(getContext().getString(R.string.comment_empty));
                return;
            }
            progress.setVisibility(View.VISIBLE);
            listener.onComment(this, progress, text);
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
