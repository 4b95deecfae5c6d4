package com.lordenor.wxrd.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and writes MyProvider's tables through the app's ContentResolver. The forms that take
 * callbacks run off the main thread and call back on the main thread; the others run in place.
 */
public class DbHelper {

    /**
     * Stores a value in the key-value cache. It stays when the cache is cleared (a = -1).
     */
    public static void putValue(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        values.put("a", -1);
        values.put("ct", System.currentTimeMillis());
        resolver().insert(MyTable.CACHE_URI, values);
    }

    public static void saveValue(String name, String value) {
        putValue(name, value);
    }

    /**
     * Emits the cached value of name off the main thread, or completes empty when there is none.
     */
    public static Observable<String> getConfig(String name) {
        return Observable.<String>create(e -> {
            Cursor c = resolver().query(MyTable.CACHE_URI, new String[]{"value"}, "name=?", new String[]{name}, null);
            String value = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    value = c.getString(0);
                }
                c.close();
            }
            if (value != null) {
                e.onNext(value);
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public static void insert(DbData item) {
        resolver().insert(item.getUri(), item.getContentValues());
    }

    public static int delete(DbData item, String where, String[] args) {
        return resolver().delete(item.getUri(), where, args);
    }

    /**
     * Writes item over the rows that match where; when none matches, it is added as a new row.
     */
    public static int update(DbData item, String where, String... args) {
        int count = resolver().update(item.getUri(), item.getContentValues(), where, args);
        if (count <= 0) {
            insert(item);
        }
        return count;
    }

    /**
     * update() off the main thread, then done (may be null) on the main thread.
     */
    public static void insertOrUpdate(DbData item, String where, String[] args, Action done) {
        Observable.fromCallable(() -> update(item, where, args))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (done != null) {
                        done.run();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Reads item's rows off the main thread and hands them (never null) to onResult on the main
     * thread.
     */
    public static <T> void queryAsync(DbData<T> item, String where, String[] args, String sort,
                                      Consumer<? super ArrayList<T>> onResult, Consumer<Throwable> onError) {
        Observable.fromCallable(() -> {
            ArrayList<T> list = item.getLists(where, args, sort);
            return list != null ? list : new ArrayList<T>();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError);
    }

    public static <T> void queryItems(DbData<T> item, String where, String[] args, String sort,
                                      Consumer<? super ArrayList<T>> onResult, Consumer<Throwable> onError) {
        queryAsync(item, where, args, sort, onResult, onError);
    }

    /**
     * Writes items into table in one batch, first emptying the table when clear is set.
     */
    public static int insertItems(String table, List<? extends DbData> items, boolean clear) {
        if (clear) {
            resolver().delete(MyTable.getUri(table), null, null);
        }
        if (items == null || items.isEmpty()) {
            return 0;
        }
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.get(i).getContentValues();
        }
        return resolver().bulkInsert(MyTable.getUri(table), values);
    }

    /**
     * Runs loader off the main thread, stores its items in table in place of the old rows when save
     * is set, and hands them (never null) to onResult on the main thread.
     */
    public static void loadItems(String table, Callable<List> loader, Consumer<List> onResult, boolean save) {
        Observable.fromCallable(() -> {
            List list = loader.call();
            if (list == null) {
                list = new ArrayList();
            }
            if (save) {
                insertItems(table, list, true);
            }
            return list;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }

    private static ContentResolver resolver() {
        return App.getAppContentResolver();
    }
}
