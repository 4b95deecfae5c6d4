package com.lordenor.wxrd.share.impl;

import android.app.Activity;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;

/**
 * QQ sign-in and sharing. The QQ SDK is not part of this build, so every call answers at once
 * through the listeners it was given that QQ is not available here (onFail, not cancelled).
 */
public class TencentQQImpl extends BaseAuthorize {

    private AuthListener mListener;
    private HttpManager.ResponseParamsListener mRequestListener;

    public TencentQQImpl(String key) {
        super(key);
    }

    private static Exception unavailable() {
        return new UnsupportedOperationException("QQ is not available here");
    }

    @Override
    public void authorize(Activity activity) {
        if (mListener != null) {
            mListener.onFail(false, unavailable());
        }
    }

    @Override
    public void share(Activity activity, int shareWay, ShareInfo info, Runnable onShared) {
        if (mListener != null) {
            mListener.onFail(false, unavailable());
        }
    }

    @Override
    public void requestUserInfo(Activity activity, Object... args) {
        if (mRequestListener != null) {
            mRequestListener.onFail(false, unavailable());
        }
    }

    @Override
    public void bindAccount(Activity activity, Object... args) {
        requestUserInfo(activity, args);
    }

    @Override
    public void setAuthListener(AuthListener listener) {
        mListener = listener;
    }

    @Override
    public void setRequestListener(HttpManager.ResponseParamsListener listener) {
        mRequestListener = listener;
    }

    @Override
    public void removeAllListener() {
        mListener = null;
        mRequestListener = null;
    }
}
