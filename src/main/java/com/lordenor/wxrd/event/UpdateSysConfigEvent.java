/*
 * Field-less event class whose type alone is its content.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 修改系统配置
 */
public class UpdateSysConfigEvent {
	public UpdateSysConfigEvent() {
	}
}
