/*
 * Carries what is needed to open a mini program (package name, app id, serid, page path and a type
 * code) and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, because values are read back by position.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniProgram implements Parcelable {

    public String package_name;
    public String appId;//小程序原始id
    public String serid;
    public String path;//小程序页面路径
    public int miniprogramType;

    /**
     * Leaves package_name null and miniprogramType at 0, so callers set those fields directly.
     */
    public MiniProgram(String appId, String serid, String path) {
        this.appId = appId;
        this.serid = serid;
        this.path = path;
    }

    public MiniProgram() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.package_name);
        dest.writeString(this.appId);
        dest.writeString(this.serid);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected MiniProgram(Parcel in) {
        this.package_name = in.readString();
        this.appId = in.readString();
        this.serid = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel source) {
            return new MiniProgram(source);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
