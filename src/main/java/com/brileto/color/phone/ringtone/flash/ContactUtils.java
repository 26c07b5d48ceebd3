/*
 * Static helpers for reading the device's phone contacts and for sorting and sectioning names.
 * Loading queries one row per phone number and merges rows of the same contact into a single item,
 * with the extra numbers kept as aliases. Sort keys and the letter test come from PinyinHelper,
 * and compareSortKeys orders keys for display.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "WeakerAccess", "TryFinallyCanBeTryWithResources"})
public class ContactUtils {

	public static String getSortKey(CharSequence name) {
		return PinyinHelper.getInstance().toSortKey(name);
	}

	public static boolean isNonLetterSection(String name) {
		return PinyinHelper.getInstance().isNonLetter(name);
	}


	// Keys starting with a letter or digit sort before all others, and an empty key counts as not
	// starting with one. Example: "Bob" against "#1" returns -1. Ties within a group fall to the
	// default-locale Collator.
	public static int compareSortKeys(String nameA, String nameB) {
		boolean isA = nameA.length() > 0 && Character.isLetterOrDigit(nameA.codePointAt(0));
		boolean isB = nameB.length() > 0 && Character.isLetterOrDigit(nameB.codePointAt(0));

		if (isA && !isB) {
			return -1;
		} else if (!isA && isB) {
			return 1;
		} else {
			return Collator.getInstance().compare(nameA, nameB);
		}
	}

	public static List<ContactItem> loadPhoneContacts(Context context) {
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID
		};

		Cursor cursor = null;

		List<ContactItem> list = new ArrayList<ContactItem>();
		try {
			// No selection and no sort order, so every phone row comes back in the provider's
			// order.
			Cursor mCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
			cursor = mCursor;
			while (mCursor != null && mCursor.moveToNext()) {
				String phone_uri = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
				String display_name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String number = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				int contactId = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				// Rows without a number are dropped; a missing name is replaced by the number so
				// every item has a label.
				if (TextUtils.isEmpty(number))
					continue;
				if (TextUtils.isEmpty(display_name)) {
					display_name = number;
				}

				addContact(list, display_name, number, phone_uri, contactId);
			}
		} catch (Exception e) {
			// On failure the rows gathered so far are still returned.
			Logger.error("Contact", "log err:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// Scans the whole list for the contact id, so the first row seen for a contact keeps its name
	// and photo, and later rows only add aliases.
	public static void addContact(List<ContactItem> list, String name, String number, String photoUri,
								   int contactId) {
		for (ContactItem contact : list) {
			if (contact.getContactId() == contactId) {
				contact.addAlias(number);
				return;
			}
		}
		list.add(new ContactItem(name, number, photoUri, contactId));
	}

	// Returns null when the file is not found or cannot be decoded.
	public static Bitmap loadContactPhoto(Context context, String uri) {
		AssetFileDescriptor afd = null;
		Bitmap avatar = null;
		try {
			Uri uri_ = Uri.parse(uri);
			ContentResolver resolver = context.getContentResolver();
			afd = resolver.openAssetFileDescriptor(uri_, "r");
			FileDescriptor fileDescriptor = afd.getFileDescriptor();
			if (fileDescriptor != null) {
				avatar = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
			}
		} catch (FileNotFoundException e) {
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
				}
			}
		}
		return avatar;
	}
}
