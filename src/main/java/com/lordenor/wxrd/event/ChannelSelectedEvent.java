package com.lordenor.wxrd.event;

/**
 * Switches the article tabs to the channel with this id.
 */
public class ChannelSelectedEvent {
    public int channelId;

    public ChannelSelectedEvent(int channelId) {
        this.channelId = channelId;
    }
}
