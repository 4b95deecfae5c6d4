/*
 * Base event with a public string key and an untyped value; DownloadCallbackEnqueueEvent sets key
 * to its URL.
 */
package com.lordenor.wxrd.event;

public class StickyEvent {
    public String key;
    public Object value;
}
