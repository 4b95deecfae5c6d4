/*
 * Represents a channel in the channel list and moves it two ways: as a Parcelable between
 * components, and as a row of the content provider at MyTable.CHANNEL_URI through the DbData
 * methods. The two paths carry different field sets. The parcel holds all fifteen fields, while
 * getContentValues writes only eight columns and getLists restores those eight. So values such as
 * is_del, bookcount, status, video_catid or is_little_video do not survive a database round trip.
 * equals compares only id and name.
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

import java.util.ArrayList;

/**
 * 标题Model类 可进行再封装，加入动态控制的属性
 */
public class ChannelItem implements Parcelable, DbData<ChannelItem> {
    /**
     * 标题Item的ID
     */
    public int id;
    /**
     * Item用于显示的标题
     */
    public String name;
    public int is_use;// 是否使用中
    public int is_del;// 是否删除
    public long ut;// 更新时间
    public String pic;//图标
    public String description;// 描述
    public String bookcount;// 小说书籍数量
    public int realcount;// 小说真实书籍数量
    /**
     * Item标题在标题list中的位置
     */
    public int sort;
    /**
     * 保存是否正在加载文章信息的flag,true代表正在加载
     */
    public boolean isLoading;
    /**
     * 标记文章列表界面所选中的Item位置
     */
    public int status;
    public boolean isNew;
    /**
     * 视频分类id
     */
    public int video_catid;

    public boolean is_little_video;

    public ChannelItem() {
    }

    /**
     * Delegates with is_little_video set to false.
     */
    public ChannelItem(int id, String name, int sort) {
        this(id, name, sort, false);
    }

    /**
     * Stamps ut with the current time in milliseconds and marks the item in use with is_use 1.
     */
    public ChannelItem(int id, String name, int sort, boolean is_little_video) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.ut = System.currentTimeMillis();
        is_use = 1;
        this.is_little_video = is_little_video;
    }

    @Override
    public String toString() {
        return "name=" + name;
    }

    @Override
    public Uri getUri() {
        return MyTable.CHANNEL_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.CHANNEL_SELECTION;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("sort", sort);
        // Writes the time of this call rather than the stored ut, so every save refreshes the
        // update time.
        values.put("ut", System.currentTimeMillis());
        values.put("pic", pic);
        values.put("description", description);
        // The boolean is stored through ContentValues, and getLists reads it back as true only
        // when the column holds 1.
        values.put("isNew", isNew);
        values.put("is_use", is_use);
        return values;
    }

    @Override
    public ArrayList<ChannelItem> getLists(String where, String[] args, String sort) {
        Cursor cursor = App.getAppContentResolver().query(getUri() // Table to query
                , getSelection() // Columns to return
                , where // Columns for the WHERE clause
                , args // Values for the WHERE clause
                , sort);
        ArrayList<ChannelItem> channelList = null;
        if (cursor != null) {
            channelList = new ArrayList<ChannelItem>();
            while (cursor.moveToNext()) {
                ChannelItem channelItem = new ChannelItem();
                channelItem.id = cursor.getInt(0);
                channelItem.name = cursor.getString(1);
                channelItem.sort = cursor.getInt(2);
                channelItem.ut = cursor.getLong(3);
                channelItem.pic = cursor.getString(4);
                channelItem.description = cursor.getString(5);
                channelItem.isNew = 1 == cursor.getInt(6);
                channelItem.is_use = cursor.getInt(7);
                channelList.add(channelItem);
            }
            cursor.close();
        }
        return channelList;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelItem) || o == null) return false;
        ChannelItem item = (ChannelItem) o;
        if (id == item.id && name.equals(item.name)) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.is_use);
        dest.writeInt(this.is_del);
        dest.writeLong(this.ut);
        dest.writeString(this.pic);
        dest.writeString(this.description);
        dest.writeString(this.bookcount);
        dest.writeInt(this.realcount);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.video_catid);
        dest.writeByte(this.is_little_video ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order; inserting a field in one place without the other shifts
     * every later read.
     */
    protected ChannelItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.is_use = in.readInt();
        this.is_del = in.readInt();
        this.ut = in.readLong();
        this.pic = in.readString();
        this.description = in.readString();
        this.bookcount = in.readString();
        this.realcount = in.readInt();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.isNew = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.video_catid = in.readInt();
        this.is_little_video = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChannelItem> CREATOR = new Parcelable.Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
