package com.lordenor.wxrd.event;

/**
 * The page of the channel with this id was left.
 */
public class RemoveActionEvent {
    public int id;

    public RemoveActionEvent(int id) {
        this.id = id;
    }
}
