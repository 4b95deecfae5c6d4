/*
 * Parcelable record of four strings. writeToParcel, placed above the fields, writes them in
 * declaration order, and the parcel constructor reads them back in that same order, which any new
 * field must follow in both places. CREATOR rebuilds instances through that constructor.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAccountItemInfo implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tilte);
        dest.writeString(this.content);
        dest.writeString(this.lable);
        dest.writeString(this.url);
    }

    public String tilte;

    public String content;

    public String lable;

    public String url;

    /**
     * Leaves all four strings null; nulls survive a parcel round trip as null.
     */
    public UserAccountItemInfo(){
    }

    protected UserAccountItemInfo(Parcel in) {
        this.tilte = in.readString();
        this.content = in.readString();
        this.lable = in.readString();
        this.url = in.readString();
    }

    public static final Creator<UserAccountItemInfo> CREATOR = new Creator<UserAccountItemInfo>() {
        @Override
        public UserAccountItemInfo createFromParcel(Parcel source) {
            return new UserAccountItemInfo(source);
        }

        @Override
        public UserAccountItemInfo[] newArray(int size) {
            return new UserAccountItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
