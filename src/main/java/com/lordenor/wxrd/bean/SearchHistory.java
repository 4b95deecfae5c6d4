/*
 * Stores a search term with its type and two timestamps through a content provider under the
 * DbData contract. getContentValues and getLists use the same four fields. getLists reads them by
 * column index, so SEARCH_HISTORY_SELECTION must list ct, word, type and ut in that order.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class SearchHistory implements DbData<SearchHistory> {
    public long ct;
    public String word;
    public int type;
    public long ut;

    @Override
    public Uri getUri() {
        return MyTable.SEARCH_HISTORY_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SEARCH_HISTORY_SELECTION;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes ct and ut exactly as set on the instance; nothing here stamps the time, so
        // callers fill them in before saving.
        ContentValues cv = new ContentValues();
        cv.put("ct", ct);
        cv.put("word", word);
        cv.put("type", type);
        cv.put("ut", ut);

        return cv;
    }

    @Override
    public ArrayList<SearchHistory> getLists(String where, String[] params, String sortOrder) {
        // Returns an empty list, never null, when the cursor is null or no rows match.
        ArrayList<SearchHistory> al = new ArrayList<SearchHistory>();
        Cursor c = App.getAppContentResolver().query(getUri(),
                getSelection(), where, params, sortOrder);
        if (c != null) {
            while (c.moveToNext()) {
                SearchHistory sh = new SearchHistory();
                sh.ct = c.getLong(0);
                sh.word = c.getString(1);
                sh.type = c.getInt(2);
                sh.ut = c.getLong(3);
                al.add(sh);
            }
            c.close();
        }
        return al;
    }

    @Override
    public String toString() {
        return "SearchHistory [ct=" + ct + ", word=" + word + ", ut=" + ut
                + "]";
    }


}
