package com.lordenor.wxrd.rxhttp;

import cn.callerio.news.net.ApiError;

import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * RxJava error consumer that toasts an ApiError's message and then turns every throwable into an
 * HttpException. An error that is not an HttpException gets code 2 and its message used twice. The
 * exception is passed to call along with a no-network flag.
 */
public abstract class ErrorAction implements Consumer<Throwable> {

	/**
	 * Holds the most recent error so that noNetwork can read it; it is reset on every accept.
	 */
	private HttpException exception;

	@Override
	public void accept(Throwable t) {
		if (t instanceof ApiError) {
			ToastUtils.showToast(((ApiError) t).getMessage());
		}
		if (t instanceof HttpException) {
			exception = (HttpException) t;
		} else {
			exception = new HttpException(t.getMessage(), t.getMessage(), 2);
		}

		call(noNetwork(), exception);
	}

	public abstract void call(boolean noNetwork, HttpException e);

	/**
	 * @return true 无网络
	 */
	public boolean noNetwork() {
		// True only for code -1, so a wrapped non-HTTP error (code 2) always reports false; it
		// needs accept to have run first.
		return -1 == exception.code;
	}
}
