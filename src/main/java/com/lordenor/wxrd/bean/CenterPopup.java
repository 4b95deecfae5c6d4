/*
 * Describes a centered popup by source and url plus a lottie_loop flag, and parcels those three
 * fields.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CenterPopup implements Parcelable {
	public String source;
	public String url;
	public boolean lottie_loop;

    /**
     * Defaults lottie_loop to true, unlike the no-argument constructor, which leaves it false.
     */
    public CenterPopup(String mSource, String mUrl) {
        source = mSource;
        url = mUrl;
        lottie_loop = true;
    }

	public CenterPopup(String mSource, String mUrl, boolean mLottie_loop) {
		source = mSource;
		url = mUrl;
		lottie_loop = mLottie_loop;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.source);
		dest.writeString(this.url);
		// The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
		// true; the field order here must match the parcel constructor.
		dest.writeByte(this.lottie_loop ? (byte) 1 : (byte) 0);
	}

	public CenterPopup() {
	}

	protected CenterPopup(Parcel in) {
		this.source = in.readString();
		this.url = in.readString();
		this.lottie_loop = in.readByte() != 0;
	}

	public static final Parcelable.Creator<CenterPopup> CREATOR = new Parcelable.Creator<CenterPopup>() {
		@Override
		public CenterPopup createFromParcel(Parcel source) {
			return new CenterPopup(source);
		}

		@Override
		public CenterPopup[] newArray(int size) {
			return new CenterPopup[size];
		}
	};

}
