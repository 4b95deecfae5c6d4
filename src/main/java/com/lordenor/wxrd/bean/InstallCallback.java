/*
 * Reports an app's list index and its install state, both as strings.
 */
package com.lordenor.wxrd.bean;

public class InstallCallback {
	/** app在列表中的排序，从0开始 */
	public String index;
	public String is_install;
}
