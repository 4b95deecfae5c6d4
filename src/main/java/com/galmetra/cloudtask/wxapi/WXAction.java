/*
 * Keeps one process-wide map from trade number to callback. Code that starts a WeChat share
 * registers a Runnable here, and the WeChat result handler runs it by the response's transaction.
 */
package com.galmetra.cloudtask.wxapi;

import java.util.HashMap;

public final class WXAction {
    private static WXAction instance;
    private HashMap<String, Runnable> callbacks = new HashMap();

    private WXAction() {
    }

    public static WXAction getInstance() {
        if (instance == null) {
            instance = new WXAction();
        }
        return instance;
    }

    public void register(String tradeNo, Runnable callback) {
        if (callbacks == null) {
            callbacks = new HashMap();
        }
        // Registering the same tradeNo again replaces the earlier callback. dispatch never removes
        // entries, so a repeated dispatch runs the callback again.
        callbacks.put(tradeNo, callback);
    }

    public void dispatch(String tradeNo) {
        if (callbacks != null) {
            Runnable runnable = callbacks.get(tradeNo);
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
