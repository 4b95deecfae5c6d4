/*
 * Carries one enabled flag, set by the only constructor.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 开启或关闭通知栏
 */
public class StepNotificationEvent {
	public boolean enabled;

	public StepNotificationEvent(boolean enabled) {
		this.enabled = enabled;
	}
}
