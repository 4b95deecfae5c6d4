/*
 * Stand-in for the jsbridge fork's BridgeHandler (com.github.lzyzsd.myjsbridge, not served by any
 * registry): a Java handler the page's JS calls by name, answering through the callback.
 */
package com.github.lzyzsd.myjsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
