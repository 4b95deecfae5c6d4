/*
 * Marks a home list entry as HEADER (0) or ITEM (1) through MultiItemEntity, so a multi-type
 * adapter can choose its view type, and parcels that single value.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeItemModel implements Parcelable, MultiItemEntity {
    public static final int HEADER = 0;
    public static final int ITEM = 1;

    /** 类型：0-功能位，1-主要 */
    public int item_type;

    /**
     * Returns item_type unchanged; values other than HEADER or ITEM reach the adapter as they are.
     */
    @Override
    public int getItemType() {
        return item_type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.item_type);
    }

    public HomeItemModel() {
    }

    protected HomeItemModel(Parcel in) {
        this.item_type = in.readInt();
    }

    public static final Creator<HomeItemModel> CREATOR = new Creator<HomeItemModel>() {
        @Override
        public HomeItemModel createFromParcel(Parcel source) {
            return new HomeItemModel(source);
        }

        @Override
        public HomeItemModel[] newArray(int size) {
            return new HomeItemModel[size];
        }
    };
}
