package com.lordenor.wxrd.event;

/**
 * A button (by type) is to be enabled or disabled.
 */
public class ButtonStateEvent {
    public int type;
    public boolean enabled;

    public ButtonStateEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
