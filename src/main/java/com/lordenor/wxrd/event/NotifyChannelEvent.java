package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

import java.util.List;

/**
 * The list of subscribed channels to show.
 */
public class NotifyChannelEvent {
    public List<ChannelItem> items;

    public NotifyChannelEvent(List<ChannelItem> items) {
        this.items = items;
    }
}
