/*
 * Turns clicks on a View into an RxJava Observable by wrapping the view in ViewClickObservable,
 * after rejecting a null view.
 */
package com.lordenor.wxrd.util;

import android.view.View;

import com.bumptech.glide.util.Preconditions;

import io.reactivex.Observable;

/**
 * View事件总线，管理View相关事件
 */
public class RxView {
    /**
     * 观察了View的点击事件
     * @param view 被监听的View
     * @return 点击事件的Observable
     */
    public static Observable<Object> clicks(View view){
        Preconditions.checkNotNull(view,"view == null");
        return new ViewClickObservable(view);
    }
}
