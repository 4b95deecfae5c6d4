package com.lordenor.wxrd.rxhttp;

import cn.callerio.news.net.ApiError;

import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * RxJava error consumer that shows an ApiError's message as a toast and passes any other Throwable
 * to the subclass's call, so call never sees an ApiError.
 */
public abstract class ApiErrorAction implements Consumer<Throwable> {

	@Override
	public void accept(Throwable t) {
		if (t instanceof ApiError) {
			ToastUtils.showToast(((ApiError) t).getMessage());
		} else {
			call(t);
		}
	}

	public abstract void call(Throwable t);
}
