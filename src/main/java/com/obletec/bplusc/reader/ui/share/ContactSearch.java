package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Searches the phone contacts by name or number.
 */
public class ContactSearch {

    /**
     * Contacts whose name or number contains the keyword (spaces ignored in numbers).
     */
    public static ArrayList search(Context context, String keyword) {
        String like = "%" + keyword + "%";
        // "\\s*" strips all whitespace, so "12 34" matches as "1234". Stored numbers get the same
        // treatment through REPLACE below.
        String numberLike = keyword == null ? like : "%" + keyword.replaceAll("\\s*", "") + "%";
        // The values go in as arguments, so quotes in the keyword cannot break the query. % and _
        // in the keyword still act as LIKE wildcards.
        return query(context, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR REPLACE("
                + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ' ', '') LIKE ?", new String[] { like, numberLike }, keyword);
    }

    /**
     * Contacts whose number contains the given digits (spaces ignored).
     */
    public static ArrayList searchContacts(Context context, String phone) {
        // There is no SQL selection, so every phone row is read and filtered in the loop below. A
        // null phone keeps every row.
        return query(context, null, null, phone);
    }

    private static ArrayList query(Context context, String selection, String[] args, String keyword) {
        ArrayList<ContactInfo> result = new ArrayList<ContactInfo>();
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID };
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, args, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // The resolver may return null, which gives an empty list.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // A missing number becomes "". The contact keeps the number with its whitespace
                // removed.
                String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\s*", "");
                // A row is kept if its name contains the keyword, ignoring case, or its stripped
                // number contains the stripped keyword. Each phone row becomes its own entry, so a
                // contact with two numbers appears twice.
                boolean nameMatch = name != null && keyword != null && name.toLowerCase().contains(keyword.toLowerCase());
                if (keyword != null && !nameMatch && !number.contains(keyword.replaceAll("\\s*", ""))) {
                    continue;
                }
                ContactInfo info = new ContactInfo(context);
                info.setName(name);
                info.setPhone(number);
                info.setPhotoId(cursor.getString(2));
                result.add(info);
            }
        } finally {
            // Closed even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
