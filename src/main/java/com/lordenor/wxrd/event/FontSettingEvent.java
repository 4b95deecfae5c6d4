package com.lordenor.wxrd.event;

/**
 * The article font setting is to be shown.
 */
public class FontSettingEvent {
}
