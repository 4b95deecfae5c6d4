package com.lordenor.wxrd.event;

/**
 * Function: 字体大小修改(notify 更新)
 */
public class FontSizeChangeEvent {


	/**
	 * No payload; the event type alone signals the font size change.
	 */
	public FontSizeChangeEvent() {
	}
}
