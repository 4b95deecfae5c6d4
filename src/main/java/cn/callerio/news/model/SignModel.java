/*
 * Sign-in result that can pass between Android components as a Parcelable, with a nested
 * CalendarBean of four background strings. Each class writes its fields in one fixed order, and
 * its Parcel constructor reads them back in that same order. The CREATOR objects give the platform
 * a way to rebuild instances and arrays.
 */
package cn.callerio.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignModel implements Parcelable {

    public String is_sign;
    public String score;
    public CalendarBean calendar;

    /**
     * True only for the exact string "1"; null or any other value counts as not signed.
     */
    public boolean isSign() {
        return "1".equals(is_sign);
    }

    public static class CalendarBean implements Parcelable {

        public String bg_1;
        public String bg_2;
        public String bg_3;
        public String bg_4;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the Parcel constructor, so a new field has to be added
         * to both at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bg_1);
            dest.writeString(this.bg_2);
            dest.writeString(this.bg_3);
            dest.writeString(this.bg_4);
        }

        public CalendarBean() {
        }

        protected CalendarBean(Parcel in) {
            this.bg_1 = in.readString();
            this.bg_2 = in.readString();
            this.bg_3 = in.readString();
            this.bg_4 = in.readString();
        }

        public static final Creator<CalendarBean> CREATOR = new Creator<CalendarBean>() {
            @Override
            public CalendarBean createFromParcel(Parcel source) {
                return new CalendarBean(source);
            }

            @Override
            public CalendarBean[] newArray(int size) {
                return new CalendarBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The calendar is written as a nested Parcelable, so a null calendar is written and read back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.is_sign);
        dest.writeString(this.score);
        dest.writeParcelable(this.calendar, flags);
    }

    public SignModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: is_sign, then score, then calendar.
     */
    protected SignModel(Parcel in) {
        this.is_sign = in.readString();
        this.score = in.readString();
        // The CalendarBean class loader lets the platform find the nested class while
        // unparcelling.
        this.calendar = in.readParcelable(CalendarBean.class.getClassLoader());
    }

    public static final Creator<SignModel> CREATOR = new Creator<SignModel>() {
        @Override
        public SignModel createFromParcel(Parcel source) {
            return new SignModel(source);
        }

        @Override
        public SignModel[] newArray(int size) {
            return new SignModel[size];
        }
    };
}
