/*
 * Pairs a title with a description string.
 */
package com.lordenor.wxrd.bean;

public class ItemModel {

	public String title;

	public String des;
}
