/*
 * Thin static wrappers over Umeng's MobclickAgent. Events are reported against
 * App.getAppContext(), so callers need no Context, while page timing uses the caller's context and
 * pairs each onResume with onPause.
 */
package cn.callerio.news.cons;

import android.content.Context;

import com.lordenor.wxrd.App;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics: page times and events.
 */
public class UMUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(App.getAppContext(), eventId);
    }

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(App.getAppContext(), eventId, label);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
