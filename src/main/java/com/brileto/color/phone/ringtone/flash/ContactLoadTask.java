package com.brileto.color.phone.ringtone.flash;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

/**
 * Looks up a message sender's number in the phone contacts and hands the {@link ContactInfo}
 * (with its photo) to onPostExecute; null when the number is no contact or contacts cannot be read.
 */
public abstract class ContactLoadTask extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... numbers) {
        if (numbers.length == 0 || numbers[0] == null) {
            return null;
        }
        String number = numbers[0];
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        Cursor cursor = null;
        try {
            cursor = AppContextHolder2.getContext().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String photoUri = cursor.getString(1);
                ContactInfo info = new ContactInfo(cursor.getString(0), number, photoUri);
                if (photoUri != null) {
                    info.setPhoto(ContactUtils.loadContactPhoto(AppContextHolder2.getContext(), photoUri));
                }
                return info;
            }
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
