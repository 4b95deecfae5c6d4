package com.lordenor.wxrd.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lordenor.wxrd.App;

public class TextUtil {

    private static final String COPIED = "已复制";

    /**
     * Puts the text on the clipboard, then shows the given prompt (none when it is empty).
     */
    public static void copyText(String text, String prompt) {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || text == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (!TextUtils.isEmpty(prompt)) {
            ToastUtils.showText(prompt);
        }
    }

    public static void copy(String text) {
        copyText(text, COPIED);
    }

    public static void copyWithPrompt(String text, boolean prompt) {
        copyText(text, prompt ? COPIED : null);
    }
}
