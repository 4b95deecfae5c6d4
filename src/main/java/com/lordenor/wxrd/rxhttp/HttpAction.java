package com.lordenor.wxrd.rxhttp;

/**
 * The error callback of a request.
 */
public interface HttpAction extends Action {

    /**
     * @param isNetworkError true when there was no network (code -1)
     */
    void call(boolean isNetworkError, HttpException e);

}
