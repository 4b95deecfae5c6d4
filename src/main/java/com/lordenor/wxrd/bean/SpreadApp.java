/*
 * Carries one promoted app's download and display data and moves it between Android components as
 * a Parcelable. writeToParcel and the parcel constructor share one fixed field order, and that
 * order is the only format contract between them. CREATOR rebuilds instances through that
 * constructor.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpreadApp implements Parcelable {
    public String url; //下载地址
    public String md5; //文件md5
    public String title;//标题
    public String description;//描述
    public String image;//图片地址
    public String pkg; //安装包名
    public String ad_size;//广告尺寸
    public String installed_track_url;//安装上报地址
    public int score;//积分
    public int id;//id
    public int is_download;

    /**
     * Written as a single byte, 1 for true and 0 for false; on reading, any nonzero byte gives
     * true.
     */
    public boolean support_resume_break_point = true;

    /**
     * Starts at -1 for every new instance; only the parcel constructor replaces it, with the value
     * that was written.
     */
    public int from = -1;

    /**
     * Sets only title and url; every other field stays null or 0 apart from the two defaults
     * above.
     */
    public SpreadApp(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public SpreadApp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, then title, description, image, ad_size, url and pkg, then md5 and
        // installed_track_url, three ints, and finally the flag byte. The parcel constructor must
        // read in this same sequence, so a new field has to go at the same spot in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.ad_size);
        dest.writeString(this.url);
        dest.writeString(this.pkg);
        dest.writeString(this.md5);
        dest.writeString(this.installed_track_url);
        dest.writeInt(this.score);
        dest.writeInt(this.is_download);
        dest.writeInt(this.from);
        dest.writeByte(this.support_resume_break_point ? (byte) 1 : (byte) 0);
    }

    protected SpreadApp(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.ad_size = in.readString();
        this.url = in.readString();
        this.pkg = in.readString();
        this.md5 = in.readString();
        this.installed_track_url = in.readString();
        this.score = in.readInt();
        this.is_download = in.readInt();
        this.from = in.readInt();

        this.support_resume_break_point = in.readByte() != 0;
    }

    /**
     * Leaves md5 and installed_track_url null, and sets from to -1, the same as its field default.
     */
    public SpreadApp(int id, String title, String description, String image, String ad_size, String url, String pkg, int score, int is_download) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.ad_size = ad_size;
        this.url = url;
        this.pkg = pkg;
        this.score = score;
        this.is_download = is_download;
        from = -1;
    }

    /**
     * Used by the framework to rebuild instances from a Parcel; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<SpreadApp> CREATOR = new Creator<SpreadApp>() {
        @Override
        public SpreadApp createFromParcel(Parcel source) {
            return new SpreadApp(source);
        }

        @Override
        public SpreadApp[] newArray(int size) {
            return new SpreadApp[size];
        }
    };
}
