package com.lordenor.wxrd.share.listener;

/**
 * The result of an authorization or a share.
 */
public interface AuthListener {
    void onComplete(Object data);

    void onFail(boolean isCancel, Exception e);
}
