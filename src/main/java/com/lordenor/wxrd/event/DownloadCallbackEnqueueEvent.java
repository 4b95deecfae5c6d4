/*
 * Sticky event that pairs a download URL with an enqueue listener, reusing the URL as the
 * inherited key.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;

public class DownloadCallbackEnqueueEvent extends StickyEvent{
    public String url;
    public OkDownloadEnqueueListener listener;
    public DownloadCallbackEnqueueEvent(String url,OkDownloadEnqueueListener listener){
        // key and url end up holding the same string, and the inherited value stays null.
        this.key = url;
        this.url=url;
        this.listener=listener;

    }
}
