/*
 * Stores per-article reading progress (click count, read time, two hint-shown flags and a rewarded
 * flag). It maps that progress to and from rows of the content provider at
 * MyTable.ARTICLE_RECORD_URI through the DbData methods. getContentValues builds the column values
 * to write. getLists queries with the caller's where clause, arguments and sort order, and turns
 * each row back into a record.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class ArticleRecord implements DbData<ArticleRecord> {
	public int click_times;
	public int read_time;
	public String article_id;
	public boolean click_times_hint;
	public boolean read_time_hint;
	public boolean is_rewarded;

	public ArticleRecord() {
	}

	public ArticleRecord(String article_id, int click_times, int read_time, boolean click_times_hint, boolean read_time_hint, boolean is_rewarded) {
		this.article_id = article_id;
		this.click_times = click_times;
		this.read_time = read_time;
		this.click_times_hint = click_times_hint;
		this.read_time_hint = read_time_hint;
		this.is_rewarded = is_rewarded;
	}

	@Override
	public Uri getUri() {
		return MyTable.ARTICLE_RECORD_URI;
	}

	@Override
	public String[] getSelection() {
		return MyTable.ARTICLE_RECORD_SELECTION;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("article_id", article_id);
		values.put("click_times", click_times);
		values.put("read_time", read_time);
		values.put("click_times_hint", click_times_hint);
		values.put("read_time_hint", read_time_hint);
		values.put("is_rewarded", is_rewarded);
		return values;
	}

	@Override
	public ArrayList<ArticleRecord> getLists(String where, String[] args, String sort) {
		Cursor cursor = App.getAppContentResolver().query(getUri() // Table to query
				, getSelection() // Columns to return
				, where // Columns for the WHERE clause
				, args // Values for the WHERE clause
				, sort);
		ArrayList<ArticleRecord> list = null;
		if (cursor != null) {
			list = new ArrayList<ArticleRecord>();
			while (cursor.moveToNext()) {
				list.add(new ArticleRecord(
						cursor.getString(0)
						, cursor.getInt(1)
						, cursor.getInt(2)
						, 1 == cursor.getInt(3)
						, 1 == cursor.getInt(4)
						, 1 == cursor.getInt(5)
				));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
