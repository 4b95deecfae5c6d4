/*
 * Pairs a string key with a string value.
 */
package com.lordenor.wxrd.bean;

public class CacheWebValue {
	public String value;
	public String key;
}
