package com.lordenor.wxrd.util;

import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

/**
 * Ties Umeng push to the signed-in user: the uid is the device's push alias while signed in,
 * and the push switch turns delivery on and off.
 */
public class UmengManager {

    private static final String ALIAS_TYPE = "uid";
    private static final UmengManager INSTANCE = new UmengManager();

    private String alias;

    public static UmengManager getInstance() {
        return INSTANCE;
    }

    private PushAgent agent() {
        return PushAgent.getInstance(App.getAppContext());
    }

    /**
     * Sets the signed-in user's uid as the alias (replacing any earlier one); nothing while
     * signed out.
     */
    public void updateAlias() {
        String uid = App.isLoggedIn() ? App.getUid() : null;
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        alias = uid;
        agent().setAlias(uid, ALIAS_TYPE, (success, message) -> Loger.d("setAlias " + uid + ": " + success + " " + message));
    }

    public void addAlias() {
        updateAlias();
    }

    public void onLogin() {
        updateAlias();
    }

    public void onLogout() {
        final String old = alias;
        alias = null;
        if (!TextUtils.isEmpty(old)) {
            agent().deleteAlias(old, ALIAS_TYPE, (success, message) -> Loger.d("deleteAlias " + old + ": " + success));
        }
    }

    public void enablePush() {
        agent().enable(new LogCallback("enable"));
    }

    public void disablePush() {
        agent().disable(new LogCallback("disable"));
    }

    private static class LogCallback implements IUmengCallback {
        private final String what;

        LogCallback(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess() {
            Loger.d("push " + what + " ok");
        }

        @Override
        public void onFailure(String code, String message) {
            Loger.d("push " + what + " failed: " + code + " " + message);
        }
    }
}
