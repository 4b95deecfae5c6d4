package com.lordenor.wxrd.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lordenor.wxrd.App;

/**
 * Toasts for every place that prompts the user. They may be called from any thread. The
 * custom ones (success, failure, coins, rewards) are plain text toasts with the words their
 * look would carry: centred, and kept on screen longer where the name says so.
 */
public class ToastUtils {

    private static void showText(final CharSequence text, final int duration, final boolean centered) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RunUtils.runOnUiThread(() -> {
            Toast toast = Toast.makeText(App.getAppContext(), text, duration);
            if (centered) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }

    private static String getString(int resId) {
        return App.getAppContext().getString(resId);
    }

    public static void showText(String text) {
        showText(text, Toast.LENGTH_SHORT, false);
    }

    public static void show(String text) {
        showText(text);
    }

    public static void showToast(String text) {
        showText(text);
    }

    public static void showSimpleToast(String text) {
        showText(text);
    }

    public static void showMessage(String text) {
        showText(text);
    }

    public static void showResText(int resId) {
        showText(getString(resId));
    }

    public static void show(int resId) {
        showResText(resId);
    }

    public static void showToastById(int resId) {
        showResText(resId);
    }

    public static void showResource(int resId) {
        showResText(resId);
    }

    public static void showCustomToastById(int resId) {
        showText(getString(resId), Toast.LENGTH_SHORT, true);
    }

    public static void showStayToast(String text) {
        showText(text, Toast.LENGTH_LONG, true);
    }

    public static void showStayToastDebug(CharSequence text) {
        showText(text, Toast.LENGTH_LONG, true);
    }

    /**
     * A success or failure toast; the icon it would carry is left out.
     */
    public static void showToastWithIcon(String text, boolean success) {
        showText(text, Toast.LENGTH_SHORT, true);
    }

    public static void showSuccess(String text) {
        showToastWithIcon(text, true);
    }

    public static void showSuccessToast(String text) {
        showToastWithIcon(text, true);
    }

    public static void showSuccessRes(int resId) {
        showToastWithIcon(getString(resId), true);
    }

    public static void showFailure(String text) {
        showToastWithIcon(text, false);
    }

    /**
     * A coin toast: the earned text stays on screen a long time.
     */
    public static void showScore(String text) {
        showText(text, Toast.LENGTH_LONG, true);
    }

    public static void showColdToast(String text) {
        showScore(text);
    }

    /**
     * "+score金币", with the description on a second line when there is one.
     */
    public static void showCoinToast(String score, String desc) {
        if (TextUtils.isEmpty(score)) {
            return;
        }
        showScore("+" + score + "金币" + (TextUtils.isEmpty(desc) ? "" : "\n" + desc));
    }

    public static void showScoreToast(Activity activity, int score) {
        showCoinToast(String.valueOf(score), null);
    }

    public static void showRewardToast(String title, String score) {
        if (TextUtils.isEmpty(score)) {
            showScore(title);
        } else {
            showScore((TextUtils.isEmpty(title) ? "" : title + "\n") + "+" + score + "金币");
        }
    }
}
