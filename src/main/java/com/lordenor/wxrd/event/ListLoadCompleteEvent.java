/*
 * Carries one hasMore flag, set by its only constructor but publicly mutable.
 */
package com.lordenor.wxrd.event;

public class ListLoadCompleteEvent {
    public boolean hasMore;

    public ListLoadCompleteEvent(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
