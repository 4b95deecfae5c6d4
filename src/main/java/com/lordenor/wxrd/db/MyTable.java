/*
 * Names the provider's tables, their column lists and their content URIs. DbHelper and the DbData
 * row types build every resolver call from these constants, so a table added here needs its name,
 * selection, projection entry and URI kept in step with MyDb's CREATE statements.
 */
package com.lordenor.wxrd.db;

import android.net.Uri;

/**
 * Tables served by MyProvider under the authority com.galmetra.cloudtask. TABLE_NAMES and
 * TABLE_PROJECTIONS keep the same order, and each *_SELECTION lists the columns in the order its
 * row type reads them from a cursor.
 */
public class MyTable {
    public static final String AUTHORITY = "com.galmetra.cloudtask";

    /** Key-value cache: name, value, a (-1 keeps the row when the cache is cleared), ct (written at). */
    public static final String CACHE = "cache";
    public static final String ARTICLE = "article";
    public static final String ACTIVE = "active";
    public static final String ARTICLE_RECORD = "article_record";
    public static final String CHANNEL = "channel";
    public static final String REFRESH_CHANNEL_TIME = "refresh_channel_time";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String SHARE_RECORD = "share_record";

    public static final String[] CACHE_SELECTION = {"name", "value", "a", "ct"};
    public static final String[] ARTICLE_SELECTION = {"id", "behot_time"};
    public static final String[] ACTIVE_SELECTION = {"id", "ct", "status", "run_time", "ut"};
    public static final String[] ARTICLE_RECORD_SELECTION = {"article_id", "click_times", "read_time",
            "click_times_hint", "read_time_hint", "is_rewarded"};
    public static final String[] CHANNEL_SELECTION = {"id", "name", "sort", "ut", "pic", "description",
            "isNew", "is_use"};
    public static final String[] REFRESH_CHANNEL_TIME_SELECTION = {"id", "ut"};
    public static final String[] SEARCH_HISTORY_SELECTION = {"ct", "word", "type", "ut"};
    public static final String[] SHARE_RECORD_SELECTION = {"uid", "articleId", "ut", "type"};

    /**
     * Index i here pairs with TABLE_PROJECTIONS[i]; for example index 4 is CHANNEL and
     * TABLE_PROJECTIONS[4] is CHANNEL_SELECTION, so reordering one array without the other
     * mismatches columns.
     */
    public static final String[] TABLE_NAMES = {CACHE, ARTICLE, ACTIVE, ARTICLE_RECORD, CHANNEL,
            REFRESH_CHANNEL_TIME, SEARCH_HISTORY, SHARE_RECORD};
    public static final String[][] TABLE_PROJECTIONS = {CACHE_SELECTION, ARTICLE_SELECTION, ACTIVE_SELECTION,
            ARTICLE_RECORD_SELECTION, CHANNEL_SELECTION, REFRESH_CHANNEL_TIME_SELECTION,
            SEARCH_HISTORY_SELECTION, SHARE_RECORD_SELECTION};

    public static final Uri CACHE_URI = getUri(CACHE);
    public static final Uri ARTICLE_URI = getUri(ARTICLE);
    public static final Uri ACTIVE_URI = getUri(ACTIVE);
    public static final Uri ARTICLE_RECORD_URI = getUri(ARTICLE_RECORD);
    public static final Uri CHANNEL_URI = getUri(CHANNEL);
    public static final Uri REFRESH_CHANNEL_TIME_URI = getUri(REFRESH_CHANNEL_TIME);
    public static final Uri SEARCH_HISTORY_URI = getUri(SEARCH_HISTORY);
    public static final Uri SHARE_RECORD_URI = getUri(SHARE_RECORD);

    /**
     * The table name is appended as given, without checks, so any string yields a URI;
     * DbHelper.insertItems passes its table argument straight in here.
     */
    public static Uri getUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }
}
