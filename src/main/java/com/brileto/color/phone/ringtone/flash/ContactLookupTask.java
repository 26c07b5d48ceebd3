/*
 * Looks up the contact name for a call's number, stores it in the CallData, and then launches the
 * alert activity with that data. The contacts query runs in doInBackground, off the main thread.
 * onPostExecute then performs the launch on the main thread with a fade transition.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.eltaria.assistant.ui.CallIdleAlertActivity;

public class ContactLookupTask extends AsyncTask<CallIdleAlertActivity.CallData, Void, CallIdleAlertActivity.CallData> {
    @Override
    protected CallIdleAlertActivity.CallData doInBackground(CallIdleAlertActivity.CallData... params) {
        return lookupName(params);
    }

    @Override
    protected void onPostExecute(CallIdleAlertActivity.CallData code) {
        launchAlert(code);
    }

    protected CallIdleAlertActivity.CallData lookupName(CallIdleAlertActivity.CallData... params) {
        // Only the first argument is used, so params must hold at least one element.
        CallIdleAlertActivity.CallData code = params[0];
        String number = code.number;
        ContentResolver contentResolver = AppContextHolder2.getContext().getContentResolver();
        // The number is URL-encoded so that characters such as '+' or '#' stay part of the lookup
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = new String[]{
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
        };
        Cursor cursor = null;
        String displayName = null;
        try {
            cursor = contentResolver.query(uri, projection, null, null, null);
            // Only the first matching row is read; no match, a null cursor or any exception leaves
            // displayName null.
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Overwritten even when null, so any earlier name in the data is cleared when there is no
        // match.
        code.displayName = displayName;
        return code;
    }

    protected void launchAlert(CallIdleAlertActivity.CallData code) {
        Context context = AppContextHolder2.getContext();
        Intent intent = new Intent(context, CallIdleAlertActivity.class);
        // NEW_TASK is needed because the application context is not an Activity; CLEAR_TASK clears
        // the task the alert starts into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KEY_CALL_DATA", code);

        TransitionAnimation ani = TransitionAnimation.create(context,
                android.R.anim.fade_in,
                android.R.anim.fade_out);

        // Launch failures are printed and swallowed, so the alert simply does not appear.
        try {
            context.startActivity(intent, ani.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
