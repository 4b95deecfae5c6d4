package cn.callerio.news.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordenor.wxrd.App;

/**
 * Status bar colour, icon mode and translucency.
 */
public class StatusBarUtil {

    /**
     * Colours the status bar; alpha (0-255) darkens the colour by that much.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
    }

    /**
     * Dark status bar icons, for a light bar.
     */
    public static void setLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setLightMode(Activity activity) {
        setLightMode(activity.getWindow());
    }

    /**
     * Light status bar icons, for a dark bar.
     */
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Sets the icon mode that keeps the icons readable on the bar's current colour.
     */
    public static void applyStatusBar(Window window) {
        int color = window.getStatusBarColor();
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        if (luminance > 160) {
            setLightMode(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A transparent status bar over the content.
     */
    public static void setTranslucent(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The window the app starts in: a transparent status bar over the content.
     */
    public static void setupStatusBar(Window window) {
        setTranslucent(window);
    }

    /**
     * A transparent status bar over an image; the view, when given, is moved below the bar.
     */
    public static void setTranslucentForImageView(Activity activity, View viewBelowBar) {
        setTranslucent(activity.getWindow());
        if (viewBelowBar != null) {
            viewBelowBar.setPadding(viewBelowBar.getPaddingLeft(),
                    viewBelowBar.getPaddingTop() + getStatusBarHeight(activity),
                    viewBelowBar.getPaddingRight(), viewBelowBar.getPaddingBottom());
        }
    }

    /**
     * Lays the content out over the whole screen; the view, when given, keeps clear of the bar.
     */
    public static void setFullScreen(Activity activity, View keepClear) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (keepClear != null) {
            keepClear.setFitsSystemWindows(true);
        }
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @return true on a tall screen (height at least twice the width)
     */
    public static boolean isFullScreenDevice() {
        DisplayMetrics metrics = App.getAppResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide / shortSide >= 2f;
    }

    /**
     * @return true when the built-in display has a cutout
     */
    public static boolean isNotchDevice() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !res.getString(id).isEmpty();
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
