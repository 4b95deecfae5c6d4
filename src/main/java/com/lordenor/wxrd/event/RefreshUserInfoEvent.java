/*
 * Event class with no fields; its type alone is the content.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 刷新用户信息
 */
public class RefreshUserInfoEvent {
	public RefreshUserInfoEvent() {
	}
}
