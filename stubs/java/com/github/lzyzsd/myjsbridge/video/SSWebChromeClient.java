/*
 * Stand-in for the jsbridge fork's video.SSWebChromeClient (com.github.lzyzsd.myjsbridge, not
 * served by any registry): a BridgeWebChromeClient that shows a page's full-screen video in the
 * given layout in place of the web view; exitFullScreen() leaves full screen.
 */
package com.github.lzyzsd.myjsbridge.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.lzyzsd.myjsbridge.BridgeWebChromeClient;

public class SSWebChromeClient extends BridgeWebChromeClient {
    private final ViewGroup videoLayout;
    private final WebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;

    public SSWebChromeClient(ViewGroup videoLayout, WebView webView) {
        this.videoLayout = videoLayout;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        videoLayout.removeView(customView);
        videoLayout.setVisibility(View.GONE);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /** Leaves full-screen video if it is showing; true if it was. */
    public boolean exitFullScreen() {
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
