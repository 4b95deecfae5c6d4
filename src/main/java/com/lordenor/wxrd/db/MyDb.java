/*
 * Creates the app's SQLite file with eight tables on first open; the table and column names here
 * must match MyTable's names and *_SELECTION arrays, since the provider and the row types address
 * columns by those names.
 */
package com.lordenor.wxrd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database behind MyProvider. A unique key lets the provider's insert replace the row it
 * collides with.
 */
public class MyDb extends SQLiteOpenHelper {
    private static final String NAME = "cloudtask.db";
    private static final int VERSION = 1;

    /**
     * Each table but share_record has a UNIQUE key (search_history's is the word and type pair),
     * so only share_record can hold duplicate rows.
     */
    private static final String[] CREATE = {
            "CREATE TABLE cache (name TEXT UNIQUE, value TEXT, a INTEGER DEFAULT 0, ct INTEGER)",
            "CREATE TABLE article (id TEXT UNIQUE, behot_time INTEGER)",
            "CREATE TABLE active (id INTEGER UNIQUE, ct INTEGER DEFAULT 0, status TEXT, run_time INTEGER, ut INTEGER)",
            "CREATE TABLE article_record (article_id TEXT UNIQUE, click_times INTEGER, read_time INTEGER,"
                    + " click_times_hint INTEGER, read_time_hint INTEGER, is_rewarded INTEGER)",
            "CREATE TABLE channel (id INTEGER UNIQUE, name TEXT, sort INTEGER, ut INTEGER, pic TEXT,"
                    + " description TEXT, isNew INTEGER, is_use INTEGER)",
            "CREATE TABLE refresh_channel_time (id TEXT UNIQUE, ut INTEGER)",
            "CREATE TABLE search_history (ct INTEGER, word TEXT, type INTEGER, ut INTEGER, UNIQUE (word, type))",
            "CREATE TABLE share_record (uid INTEGER, articleId TEXT, ut INTEGER, type INTEGER)"
    };

    public MyDb(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the statements run in array order,
        // each creating one table.
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
