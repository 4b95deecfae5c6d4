/*
 * Holds one row of the active table and converts it between ContentResolver rows, ContentValues
 * and a Parcel. getLists queries getUri with the projection from getSelection and reads columns by
 * position 0 to 4 into id, ct, status, run_time and ut, so that projection must list its columns
 * in the same order. getContentValues writes id, status and run_time but never ct, and puts the
 * current time in ut. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;

public class ActiveItem implements Parcelable,DbData<ActiveItem> {

    public int id;
    public long ct;
    public String status;
    public int run_time;
    public long ut;

    /**
     * ut is set from the clock here, while ct stays 0 until a row is read back through getLists.
     */
    public ActiveItem(int id, String status, int run_time) {
        this.id = id;
        this.status = status;
        this.ut = System.currentTimeMillis();
        this.run_time = run_time;
    }

    public ActiveItem() {

    }


    /**
     * Reads int, long, String, int, long in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    protected ActiveItem(Parcel in) {
        id = in.readInt();
        ct = in.readLong();
        status = in.readString();
        run_time = in.readInt();
        ut = in.readLong();
    }

    @Override
    public Uri getUri() {
        return MyTable.ACTIVE_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.ACTIVE_SELECTION;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        values.put("run_time", run_time);
        // ut comes from the clock when the values are built, not from this.ut, so each insert or
        // update made with these values gets a fresh timestamp.
        values.put("ut", System.currentTimeMillis());
        return values;
    }

    @Override
    public ArrayList<ActiveItem> getLists(String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        ArrayList<ActiveItem> datas = null;
        try {
            // A null cursor returns null, while a query with no rows returns an empty list.
            cursor = App.getAppContentResolver().query(getUri(), getSelection(), selection, selectionArgs, sortOrder);
            if (cursor == null)
                return datas;
            datas = new ArrayList<ActiveItem>();
            while (cursor.moveToNext()) {
                ActiveItem entry = new ActiveItem();
                entry.id = cursor.getInt(0);
                entry.ct=cursor.getLong(1);
                entry.status = cursor.getString(2);
                entry.run_time = cursor.getInt(3);
                entry.ut = cursor.getLong(4);

                datas.add(entry);
            }
        } catch (Exception e) {
            // Errors are only logged, and the method returns whatever was built so far: null if
            // the failure came before the list existed, otherwise a partial list.
            Loger.d(e.toString());
        } finally {
            // Runs on success, early return and exception alike, so the cursor is closed on every
            // path.
            if (cursor != null)
                cursor.close();
        }
        return datas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(ct);
        dest.writeString(status);
        dest.writeInt(run_time);
        dest.writeLong(ut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //实现Parcelable接口,找它的子类,CREATOR,这个类是内部静态常量
    public static final Parcelable.Creator<ActiveItem> CREATOR = new Creator<ActiveItem>() {
        @Override
        public ActiveItem createFromParcel(Parcel in) {
            return new ActiveItem(in);
        }

        @Override
        public ActiveItem[] newArray(int size) {
            return new ActiveItem[size];
        }
    };


}
