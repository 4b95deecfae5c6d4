/*
 * Stand-in for the jsbridge fork's CallBackFunction (com.github.lzyzsd.myjsbridge, not served by
 * any registry): the answer to a bridge call, going back to the side that called.
 */
package com.github.lzyzsd.myjsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
