package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lordenor.wxrd.bean.TaskCode;
import com.lordenor.wxrd.ui.dialog.CustomDialog;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

/**
 * A task shared as a code: when the clipboard holds a short text not checked before, the
 * server (code_open) says whether it is a task code; if so the task prompt opens and the code
 * is taken off the clipboard.
 */
public class ClipboardHelp {

    private static final int MAX_CODE_LENGTH = 64;
    private static String lastChecked;

    public static void checkClipboard(final Activity activity) {
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        final String code = clip.getItemAt(0).getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() > MAX_CODE_LENGTH || code.equals(lastChecked)) {
            return;
        }
        lastChecked = code;
        ApiClient.Companion.getApiService().interceptClipboard(code)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(model -> {
                    TaskCode taskCode = model.getItems();
                    if (taskCode == null || activity.isFinishing()) {
                        return;
                    }
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                    Dialog dialog = CustomDialog.create(activity).showTaskDialog(activity, taskCode);
                    if (dialog != null) {
                        dialog.show();
                    }
                }, e -> Loger.e(ClipboardHelp.class, "code_open: " + e)));
    }
}
