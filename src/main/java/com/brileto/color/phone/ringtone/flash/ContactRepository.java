/*
 * Keeps one shared in-memory list of the device's phone contacts, each stamped with a call-screen
 * theme id read from a SQLite table keyed by phone number. A load reads contacts and themes on a
 * background executor. It then posts three tasks to the main thread in order: the list swap, the
 * caller's block, and the listener callbacks. Filtered reads return only contacts whose theme id
 * is not -1, rebuilt lazily when the cache is marked dirty. Saves apply insert, update and delete
 * entries in one transaction. Number lookups fall back to reading the table directly when nothing
 * is cached yet.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class ContactRepository {

	/**
	 * Created when the class is first used, so the constructor's database open happens then and
	 * needs AppContextHolder2 to already hold a context.
	 */
	private static ContactRepository instance = new ContactRepository();
	/**
	 * Its contents are replaced on each load, but the list object itself is kept, so callers
	 * holding it from getContacts(false) see later loads.
	 */
	private List<ContactItem> allContacts = new ArrayList<>();
	/**
	 * Derived cache of themed contacts; it is either rebuilt from allContacts or filled straight
	 * from the table by findThemeIdByNumber.
	 */
	private List<ContactItem> filteredContacts = new ArrayList<>();
	private List<LoadListener> listeners = new ArrayList<>();
	private final SQLiteDatabase database;
	/**
	 * Set after each load and by markFilterDirty; cleared only when rebuildFiltered rescans.
	 */
	private boolean filterDirty = false;

	private ContactRepository() {
		ThemeDbHelper dbHelper = new ThemeDbHelper(AppContextHolder2.getContext());
		// One writable handle serves every query and every save for the life of the singleton.
		database = dbHelper.getWritableDatabase();
	}

	public static void reload() {
		instance.load();
	}

	public static ContactRepository getInstance() {
		return instance;
	}

	public void load() {
		loadContacts(null);
	}

	/**
	 * The block, if given, runs on the main thread after the new contacts are in place and before
	 * any listener hears onLoaded.
	 */
	public void loadContacts(final Runnable block) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Context context = AppContextHolder2.getContext();
				final List<ContactItem> loadedContacts = ContactUtils.loadPhoneContacts(context);
				// readThemesInto synchronizes on the same instance as the block below, so a theme
				// read and the posting of the swap tasks never overlap.
				getInstance().readThemesInto(loadedContacts);
				// The swap runs on the main thread, where the lists are read, ahead of the block and
				// the listeners.
				synchronized (getInstance()) {
					BackgroundExecutor.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							allContacts.clear();
							allContacts.addAll(loadedContacts);
							filterDirty = true;
						}
					});
					if (block != null) {
						BackgroundExecutor.runOnMainThread(block);
					}
					BackgroundExecutor.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							for (LoadListener listener : listeners) {
								listener.onLoaded();
							}
						}
					});
				}
				filterDirty = true;
			}
		});
	}

	/**
	 * Returns the repository's own list objects rather than copies.
	 */
	public List<ContactItem> getContacts(boolean filtered) {
		if (filtered) {
			rebuildFiltered();
			return filteredContacts;
		} else {
			return allContacts;
		}
	}

	private void rebuildFiltered() {
		// An empty filtered list also forces a rescan, so with no themed contacts every filtered
		// read walks allContacts again.
		if (filterDirty || filteredContacts.isEmpty()) {
			filteredContacts.clear();
			for (ContactItem contact : allContacts) {
				// A theme id of -1 means the contact has no theme.
				if (contact.getThemeId() != -1) {
					filteredContacts.add(contact);
				}
			}
			filterDirty = false;
		}
	}

	/**
	 * If contacts are already loaded, the listener is called at once and not registered, so it
	 * will not hear later reloads; otherwise it waits for the load this starts.
	 */
	public void addListener(LoadListener l) {
		if (!allContacts.isEmpty()) {
			l.onLoaded();
		} else {
			listeners.add(l);
			load();
		}
	}

	public void removeListener(LoadListener l) {
		listeners.remove(l);
	}

	/**
	 * Walks the cursor from its last row back to its first and gives each row's theme id to the
	 * first loaded contact it matches. Returns false only when the table has no rows.
	 */
	private synchronized boolean readThemesInto(List<ContactItem> loadedContacts) {
		Cursor cursor = database.rawQuery("SELECT * FROM " + ThemeDbHelper.TABLE_THEMES, null);
		try {
			boolean canReadRow = cursor.moveToLast();
			if (!canReadRow)
				return false;
			do {
				String number = cursor.getString(cursor.getColumnIndex(ThemeDbHelper.NUMBER));
				ContactItem item = findContactByNumber(number, loadedContacts);
				if (item != null) {
					item.setThemeId(cursor.getInt(cursor.getColumnIndex(ThemeDbHelper.THEME_ID)));
					Log.d("Read theme contact", item.toString());
				}
			} while (cursor.moveToPrevious());
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds items from the stored name, number, photo and theme columns alone, without the
	 * device's contact rows.
	 */
	private synchronized List<ContactItem> queryThemes() {
		Cursor cursor = database.rawQuery("SELECT * FROM " + ThemeDbHelper.TABLE_THEMES, null);
		List<ContactItem> themes = new ArrayList<>();
		try {
			boolean canReadRow = cursor.moveToLast();
			if (!canReadRow)
				return themes;
			do {
				String number = cursor.getString(cursor.getColumnIndex(ThemeDbHelper.NUMBER));
				ContactItem item = new ContactItem();
				item.setName(cursor.getString(cursor.getColumnIndex(ThemeDbHelper.NAME)));
				item.setNumber(number);
				item.setPhotoUri(cursor.getString(cursor.getColumnIndex(ThemeDbHelper.PHOTO_URI)));
				item.setThemeId(cursor.getInt(cursor.getColumnIndex(ThemeDbHelper.THEME_ID)));
				Log.d("Read theme contact", item.toString());
				themes.add(item);
			} while (cursor.moveToPrevious());
			return themes;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private ContactItem findContactByNumber(String number, List<ContactItem> contacts) {
		for (ContactItem item : contacts) {
			// Contacts with a positive theme id are skipped, so once a row stamps a contact, rows
			// read after it go to other matches.
			if (item.getThemeId() <= 0) {
				// Loaded contact may has no theme yet, check number
				if (matchesNumber(item, number)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Tries the main number first, then each alias, using PhoneNumberUtils' loose comparison
	 * rather than string equality.
	 */
	public boolean matchesNumber(ContactItem item, String number) {
		if (PhoneNumberUtils.compare(item.getNumber(), number)) {
			return true;
		}
		if (item.getAliases() != null) {
			for (String alias : item.getAliases()) {
				if (PhoneNumberUtils.compare(alias, number)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Update and delete match rows by the number column, so they touch every stored row with that
	 * number. An exception ends the transaction without setTransactionSuccessful, so no entry is
	 * kept and onComplete is not posted.
	 */
	public void saveChanges(final List<ContactEntry> contacts, final Runnable onComplete) {
		// The callback is held strongly until the save finishes.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				SQLiteDatabase db = ContactRepository.this.database;
				try {
					db.beginTransaction();
					for (ContactEntry contact : contacts) {
						// A single ContentValues object is filled again for each entry.
						contact.toContentValues(values);
						if (contact.action == ThemeDbHelper.Action.UPDATE) {
							long effected = db.update(ThemeDbHelper.TABLE_THEMES, values, ThemeDbHelper.NUMBER + " = ?", new String[]{contact.getNumber()});
						} else if (contact.action == ThemeDbHelper.Action.INSERT) {
							db.insert(ThemeDbHelper.TABLE_THEMES, null, values);
						} else if (contact.action == ThemeDbHelper.Action.DELETE) {
							long effected = db.delete(ThemeDbHelper.TABLE_THEMES, ThemeDbHelper.NUMBER + " = ?", new String[]{contact.getNumber()});
						}
						Log.d("Update theme contact", contact.toString());
					}
					// Reached only when every entry ran without throwing; the completion callback
					// is posted to the main thread after this.
					db.setTransactionSuccessful();
					BackgroundExecutor.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Runnable callback = onComplete;
							if (callback != null) {
								callback.run();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		});
	}

	public void markFilterDirty() {
		this.filterDirty = true;
	}

	/**
	 * Returns the theme id of the first themed contact whose number or alias matches, or -1 if
	 * none does.
	 */
	public int findThemeIdByNumber(String phoneNumber) {
		// Nothing cached yet: read the themed contacts from the database.
		if (filteredContacts.isEmpty()) {
			List<ContactItem> themedContacts = queryThemes();
			filteredContacts.addAll(themedContacts);
		} else {
			rebuildFiltered();
		}
		for (ContactItem contact : filteredContacts) {
			if (matchesNumber(contact, phoneNumber)) {
				return contact.getThemeId();
			}
		}
		return -1;
	}

	public interface LoadListener {

		void onLoaded();
	}

	/**
	 * Filtered items built from allContacts are the same objects, so they are cleared too.
	 */
	public void clearSelections() {
		for (ContactItem contact :
				allContacts) {
			contact.setSelected(false);
		}
	}
}
