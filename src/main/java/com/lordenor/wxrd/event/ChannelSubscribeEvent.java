package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

/**
 * A channel was subscribed (added to the tabs) or unsubscribed.
 */
public class ChannelSubscribeEvent {
    public ChannelItem item;
    public boolean subscribed;

    public ChannelSubscribeEvent(ChannelItem item, boolean subscribed) {
        this.item = item;
        this.subscribed = subscribed;
    }
}
