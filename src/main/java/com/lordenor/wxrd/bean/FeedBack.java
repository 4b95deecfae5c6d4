/*
 * A page of feedback messages with a score, a count and a row total.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class FeedBack {
	public String score;
	public int count;
	public int rows;
	public ArrayList<FeedBackMessage> items;
}
