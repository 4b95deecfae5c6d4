/*
 * newInstance stores the title resource, the item labels and the checked index in the arguments,
 * and onCreateDialog builds an AlertDialog single-choice list from them. The listener is attached
 * afterwards with setOnChoiceListener and is consulted only when an item is tapped.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A titled list of choices with the current one checked; a tap hands the chosen index to the
 * listener and closes the dialog.
 */
public class SingleChoiceDialog extends DialogFragment {
    /**
     * Not kept in the arguments; while it is null, a tap just closes the dialog.
     */
    private DialogInterface.OnClickListener choiceListener;

    /**
     * checked is the index ticked when the list opens.
     */
    public static SingleChoiceDialog newInstance(int title, String[] items, int checked) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putStringArray("items", items);
        args.putInt("checked", checked);
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public SingleChoiceDialog setOnChoiceListener(DialogInterface.OnClickListener listener) {
        choiceListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setSingleChoiceItems(args.getStringArray("items"), args.getInt("checked"), (dialog, which) -> {
                    // Closes first, then passes the same dialog and the tapped index, for example
                    // 0 for the first item.
                    dialog.dismiss();
                    if (choiceListener != null) {
                        choiceListener.onClick(dialog, which);
                    }
                })
                .create();
    }
}
