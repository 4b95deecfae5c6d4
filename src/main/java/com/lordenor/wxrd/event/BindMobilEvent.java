/*
 * Event class without fields; receiving its type is the whole message.
 */
package com.lordenor.wxrd.event;

/**
 * @Description: 绑定手机成功事件
 */
public class BindMobilEvent {

	public BindMobilEvent() {
	}
}
