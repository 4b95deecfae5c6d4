package com.lordenor.wxrd.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beans that screens hand on in Intents keep every field through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelBeansTest {

    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void centerPopupKeepsItsLoopChoice() {
        CenterPopup copy = roundTrip(new CenterPopup("anim.json", "https://page", false), CenterPopup.CREATOR);
        assertEquals("anim.json", copy.source);
        assertEquals("https://page", copy.url);
        assertFalse(copy.lottie_loop);
    }
}
