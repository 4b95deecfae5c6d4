/*
 * Records when a channel was last refreshed, stored through a content provider under the DbData
 * contract and passable as a Parcelable. Rows go in through getContentValues and come back through
 * getLists, which reads cursor columns by position. The column order of
 * REFRESH_CHANNEL_TIME_SELECTION must therefore stay id, then ut.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class RefreshChannelTime implements Parcelable, DbData<RefreshChannelTime> {
    public String id;
    public long ut;

    public RefreshChannelTime() {

    }

    /**
     * Sets ut to the current wall-clock time in milliseconds at construction.
     */
    public RefreshChannelTime(String id) {
        this.id = id;
        this.ut = System.currentTimeMillis();
    }

    protected RefreshChannelTime(Parcel in) {
        id = in.readString();
        ut = in.readLong();
    }


    @Override
    public Uri getUri() {
        return MyTable.REFRESH_CHANNEL_TIME_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.REFRESH_CHANNEL_TIME_SELECTION;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        // Writes the current time rather than the ut field, so a stored row always carries the
        // moment of saving, even for an instance read back with an older ut.
        cv.put("ut", System.currentTimeMillis());
        return cv;
    }

    @Override
    public ArrayList<RefreshChannelTime> getLists(String where, String[] params, String sortOrder) {
        // Stays null when the cursor is null or the query throws, so callers must tell null
        // (failure) apart from an empty list (no matching rows).
        ArrayList<RefreshChannelTime> al = null;
        Cursor c = null;
        try {
            c = App.getAppContentResolver().query(getUri(),
                    getSelection(), where, params, sortOrder);
            if (c != null) {
                al = new ArrayList<RefreshChannelTime>();
                while (c.moveToNext()) {
                    RefreshChannelTime channel = new RefreshChannelTime();
                    channel.id = c.getString(0);
                    channel.ut = c.getLong(1);
                    al.add(channel);
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            // Closes the cursor on both the normal path and the exception path.
            if (c != null) {
                c.close();
            }
        }
        return al;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(ut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefreshChannelTime> CREATOR = new Creator<RefreshChannelTime>() {
        @Override
        public RefreshChannelTime createFromParcel(Parcel in) {
            return new RefreshChannelTime(in);
        }

        @Override
        public RefreshChannelTime[] newArray(int size) {
            return new RefreshChannelTime[size];
        }
    };
}
