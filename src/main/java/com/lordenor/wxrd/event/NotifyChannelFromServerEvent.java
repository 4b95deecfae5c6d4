/*
 * Field-less event class, so listeners can react only to its type.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 通知频道从服务端返回
 */
public class NotifyChannelFromServerEvent {
	public NotifyChannelFromServerEvent() {
	}
}
