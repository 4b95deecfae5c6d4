package com.lordenor.wxrd.db;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

/**
 * A row type of one of MyProvider's tables (MyTable): where it lives, the columns it reads back in
 * order, the values it writes, and how it reads its rows.
 */
public interface DbData<T> {

    Uri getUri();

    String[] getSelection();

    ContentValues getContentValues();

    ArrayList<T> getLists(String where, String[] args, String sort);
}
