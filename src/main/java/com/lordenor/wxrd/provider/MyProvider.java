/*
 * Exposes the tables of MyDb through a ContentProvider. The constructor gives each name in
 * MyTable.TABLE_NAMES a URI code equal to its position plus one, and stores the projection at the
 * same position in MyTable.TABLE_PROJECTIONS under that code, so both arrays must list tables in
 * the same order. Each operation maps its URI to a table through that code and runs against the
 * writable database opened in onCreate. It notifies the content resolver on success. bulkInsert
 * and applyBatch group their writes in one transaction.
 */
package com.lordenor.wxrd.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义Provider, 提供批量增加数据及事务处理
 */
public class MyProvider extends ContentProvider {

    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SparseArray<String> tableNames;
    private SparseArray<HashMap<String, String>> projectionMaps;
    private MyDb database;

    public MyProvider() {
        registerTables(MyTable.TABLE_NAMES);
        registerProjections(MyTable.TABLE_PROJECTIONS);
    }

    private void registerTables(String... tables) {
        if (null != tables) {
            tableNames = new SparseArray<>();
            for (int i = 0, length = tables.length; i < length; i++) {
                int code = i + 1;
                // Only the bare table name is matched, so a URI with an extra path segment, such
                // as an appended row id, maps to no table; example: names {"a","b"} give code 1
                // for "a" and code 2 for "b".
                uriMatcher.addURI("com.galmetra.cloudtask", tables[i], code);
                tableNames.append(code, tables[i]);
            }
        }
    }

    private void registerProjections(String[]... arr) {
        projectionMaps = new SparseArray<>();
        String[] projection;
        HashMap<String, String> projectionMap;
        if (null != arr) {
            for (int i = 0, length = arr.length; i < length; i++) {
                projection = arr[i];
                projectionMap = new HashMap<>();
                for (int j = 0; j < projection.length; j++)
                    projectionMap.put(projection[j], projection[j]);
                projectionMaps.append(i + 1, projectionMap);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Opened here rather than in the constructor because getContext() is set only by the time
        // onCreate runs.
        database = new MyDb(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] uriProjection, String uriSelection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int match = uriMatcher.match(uri);
        String tableName = tableNames.get(match);
        HashMap<String, String> projection = projectionMaps.get(match);

        // An unknown URI throws here, before the database is touched; a query that fails after
        // this point is logged and returns null instead.
        if (TextUtils.isEmpty(tableName) || projection == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        qb.setTables(tableName);
        qb.setProjectionMap(projection);

        Cursor c = null;
        try {
            c = qb.query(database.getWritableDatabase(), uriProjection, uriSelection, selectionArgs, null, null,
                    sortOrder);
        } catch (Exception e) {
            Loger.error(this, "query:" + e.toString());
        }

        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = uriMatcher.match(uri);
        String tableName = tableNames.get(match);

        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        SQLiteDatabase sqldb = database.getWritableDatabase();

        long rowID = 0;
        try {
            // If the insert breaks a constraint, replace deletes the conflicting row and inserts
            // this one; replace returns -1 on failure, so the method returns null when both fail.
            rowID = sqldb.insertOrThrow(tableName, null, values);
        } catch (SQLException exception) {
            // insert失败,尝试replace
            rowID = sqldb.replace(tableName, null, values);
        }

        // The returned and notified URI is the request URI with the new row id appended, so row id
        // 12 gives the table URI followed by /12.
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String tableName = tableNames.get(match);

        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqldb = database.getWritableDatabase();
        // A delete that throws returns -1 and, as in update, sends no change notification.
        int count = -1;
        if (!TextUtils.isEmpty(tableName) && sqldb != null) {
            try {
                count = sqldb.delete(tableName, selection, selectionArgs);
            } catch (Exception e) {
                Loger.error(this, "delete:" + e.toString());
            }
        }
        if (-1 != count)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String tableName = tableNames.get(match);

        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // -1 marks a failed update and suppresses the notification; a successful update that
        // touches zero rows still notifies.
        int count = -1;
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase sqldb = database.getWritableDatabase();
            try {
                count = sqldb.update(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
                Loger.error(this, "UPDATE:" + e.toString());
            }
        }

        if (-1 != count)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] initialValues) {
        int match = uriMatcher.match(uri);
        String tableName = tableNames.get(match);

        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqldb = database.getWritableDatabase();
        long rowID = -1;
        int count = 0;
        try {
            if (!TextUtils.isEmpty(tableName) && sqldb != null) {
                // All rows go into one transaction; an exception that escapes the loop, including
                // the one a null array causes, skips setTransactionSuccessful, so endTransaction
                // in finally rolls every row back and the exception is only printed.
                sqldb.beginTransaction();
                for (int i = 0, length = initialValues.length; i < length; i++) {
                    try {
                        rowID = sqldb.insertOrThrow(tableName, null, initialValues[i]);
                    } catch (SQLException exception) {
                        // insert失败,尝试replace
                        rowID = sqldb.replace(tableName, null, initialValues[i]);
                    }
                    // Counts rows written by insert or replace; a row for which both fail is
                    // skipped while the others still commit, so three rows with the second
                    // rejected give 2.
                    if (rowID >= 0) {
                        count++;
                    }
                }
                sqldb.setTransactionSuccessful();
            }
            // One notification is sent for the whole batch, using the last row's id; if the last
            // row failed or the array is empty, none is sent.
            if (rowID >= 0) {
                Uri _uri = ContentUris.withAppendedId(uri, rowID);
                getContext().getContentResolver().notifyChange(_uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqldb != null)
                sqldb.endTransaction();
        }

        return count;
    }

    /**
     * 多表/多条数据操作,支持组事务处理
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentProviderResult[] results = null;
        if (db != null) {
            db.beginTransaction();
            try {
                // super.applyBatch calls this provider's insert, update and delete, which get
                // their database from the same getWritableDatabase call; when that returns this
                // connection, their writes join this transaction. If any operation throws,
                // endTransaction rolls everything back and the exception propagates. Change
                // notifications from those calls are sent before the commit.
                results = super.applyBatch(operations);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Null when the writable database is null, in which case no operation runs.
        return results;
    }

}
