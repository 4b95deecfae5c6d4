package com.lordenor.wxrd.listener;

/**
 * The result of a task: onResult with its value, or onError.
 */
public interface RunTaskListener<T> {
    void onResult(T result);

    void onError();
}
