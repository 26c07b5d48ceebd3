package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * Loads the contacts that match the search query (phone rows by name or number) off the main
 * thread for the search screen.
 */
public class ContactsCursorLoader extends CursorLoader {

    public ContactsCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
