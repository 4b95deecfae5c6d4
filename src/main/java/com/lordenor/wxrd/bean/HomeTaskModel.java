/*
 * One page of task items with a has_next flag, which is 1 when more pages follow.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class HomeTaskModel {

	public int has_next;//是否有下一页：1有，0无
	public List<TaskItem> list;
}
