/*
 * Empty event class with no fields, so only its type carries meaning.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 广告策略加载完成
 */
public class AdStrategyLoadCompleteEvent {
    public AdStrategyLoadCompleteEvent() {

	}
}
