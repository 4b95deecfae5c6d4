/*
 * Empty class; an instance carries no data beyond its type.
 */
package com.lordenor.wxrd.bean;

public class RefreshRewardVideoEvent {
}
