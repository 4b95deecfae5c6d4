/*
 * Stand-in for the jsbridge fork's BridgeWebChromeClient (com.github.lzyzsd.myjsbridge, not served
 * by any registry): while a page of a BridgeWebView loads, puts the bridge's JS into it. Subclasses
 * that override onProgressChanged call super.
 */
package com.github.lzyzsd.myjsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof BridgeWebView) {
            ((BridgeWebView) view).injectBridge(newProgress >= 100);
        }
    }
}
