package com.lordenor.wxrd.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class SMSHelper {

    public static class ContactBean {
        private final String name;
        private final String number;

        public ContactBean(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * Name and number of every phone entry in the contacts (needs READ_CONTACTS).
     */
    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new ContactBean(cursor.getString(0), cursor.getString(1)));
            }
        }
        return contacts;
    }
}
