package com.lordenor.wxrd.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.listener.AuthListener;

/**
 * A sign-in and share platform (WeChat, QQ) for one app key. Results come back through the
 * AuthListener (authorisation, shares) and the request listener (server calls made with the
 * authorisation).
 */
public abstract class BaseAuthorize {

    protected Context mContext;
    protected String mKey;

    public BaseAuthorize(String key) {
        mContext = App.getAppContext();
        mKey = key;
    }

    public abstract void authorize(Activity activity);

    public abstract void share(Activity activity, int shareWay, ShareInfo info, Runnable onShared);

    public abstract void requestUserInfo(Activity activity, Object... args);

    public abstract void bindAccount(Activity activity, Object... args);

    public abstract void setAuthListener(AuthListener listener);

    public abstract void setRequestListener(HttpManager.ResponseParamsListener listener);

    public abstract void removeAllListener();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
