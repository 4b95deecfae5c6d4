package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

/**
 * A channel was clicked: its tab is to be shown.
 */
public class ChannelClickEvent {
    public ChannelItem item;

    public ChannelClickEvent(ChannelItem item) {
        this.item = item;
    }
}
