/*
 * newInstance packs the title, hint and button string resources and the starting text into the
 * fragment arguments. onCreateDialog reads them back to build an AlertDialog around a single-line
 * EditText. The submit listener is set separately through setOnSubmitListener and is read only
 * when the positive button is pressed.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.lordenor.wxrd.rxhttp.Action1;

/**
 * Asks for one line of text (a title, a hint, the submit button's text and the current value);
 * submit hands the trimmed text, if not empty, to the listener.
 */
public class EditDialog extends DialogFragment {
    /**
     * Held on this instance only, not in the arguments; while it is null, submit passes nothing
     * on.
     */
    private Action1<String> submitListener;

    /**
     * title, hint and button are string resource ids, read back with getInt for setTitle, setHint
     * and the positive button.
     */
    public static EditDialog newInstance(int title, int hint, int button, String text) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("hint", hint);
        args.putInt("button", button);
        args.putString("text", text);
        EditDialog dialog = new EditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public EditDialog setOnSubmitListener(Action1<String> listener) {
        submitListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        EditText editText = new EditText(getActivity());
        editText.setSingleLine();
        editText.setHint(args.getInt("hint"));
        editText.setText(args.getString("text"));
        // The cancel button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(args.getInt("button"), (dialog, which) -> {
                    // Trimmed, so "  abc " gives "abc", and an all-blank entry becomes empty and
                    // is dropped.
                    String value = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(value) && submitListener != null) {
                        submitListener.call(value);
                    }
                })
                .create();
    }
}
