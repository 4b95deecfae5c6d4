/*
 * Records that a user shared an article with a given type; it is saved and removed through
 * DbHelper and is passable as a Parcelable. save and delete hand this object to DbHelper. getLists
 * reads rows back by column index, so SHARE_RECORD_SELECTION must list uid, articleId, ut and type
 * in that order.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class ShareRecord implements Parcelable, DbData<ShareRecord> {
    public long uid;
    public String articleId;
    public long ut;
    public int type;

    public ShareRecord() {
    }

    /**
     * Leaves ut at 0; the stored timestamp is set only when getContentValues runs.
     */
    public ShareRecord(long uid, String articleId, int type) {
        this.uid = uid;
        this.articleId = articleId;
        this.type = type;
    }

    protected ShareRecord(Parcel in) {
        uid = in.readLong();
        articleId = in.readString();
        ut = in.readLong();
        type = in.readInt();
    }

    @Override
    public Uri getUri() {
        return MyTable.SHARE_RECORD_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SHARE_RECORD_SELECTION;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("articleId", articleId);
        // Always writes the current time and ignores the ut field, so a record that is read back
        // and saved again gets a new timestamp.
        cv.put("ut", System.currentTimeMillis());
        cv.put("type", type);
        return cv;
    }

    @Override
    public ArrayList<ShareRecord> getLists(String where, String[] params, String sortOrder) {
        // Returns an empty list, not null, when the cursor is null or no rows match.
        ArrayList<ShareRecord> al = new ArrayList<>();
        Cursor c = App.getAppContentResolver().query(getUri(),
                getSelection(), where, params, sortOrder);
        if (c != null) {
            while (c.moveToNext()) {
                ShareRecord shareRecord = new ShareRecord();
                shareRecord.uid = c.getLong(0);
                shareRecord.articleId = c.getString(1);
                shareRecord.ut = c.getLong(2);
                shareRecord.type = c.getInt(3);
                al.add(shareRecord);
            }
            c.close();
        }
        return al;
    }

    public void save() {
        DbHelper.insert(this);
    }

    /**
     * Passes the selection string and its arguments unchanged to DbHelper.delete, together with
     * this record.
     */
    public void delete(String section, String[] params) {
        DbHelper.delete(this, section, params);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, which reads uid, articleId, ut and
        // type back by position.
        dest.writeLong(uid);
        dest.writeString(articleId);
        dest.writeLong(ut);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareRecord> CREATOR = new Creator<ShareRecord>() {
        @Override
        public ShareRecord createFromParcel(Parcel in) {
            return new ShareRecord(in);
        }

        @Override
        public ShareRecord[] newArray(int size) {
            return new ShareRecord[size];
        }
    };
}
