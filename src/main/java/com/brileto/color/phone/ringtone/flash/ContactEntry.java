/*
 * Turns a contact into one or more entries tagged with a ThemeDbHelper.Action, and maps an entry's
 * fields to ContentValues. createEntries builds a main entry from the item and then one copy per
 * alias number. A contact with two aliases therefore yields three entries that share name, photo,
 * theme and contact id.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentValues;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry extends ContactItem implements BaseColumns {
    public ThemeDbHelper.Action action;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static List<ContactEntry> createEntries(ContactItem item,ThemeDbHelper.Action action) {
        List<ContactEntry> result = new ArrayList<>();
        ContactEntry mainEntry = new ContactEntry();
        mainEntry.setThemeId(item.getThemeId());
        mainEntry.setPhotoUri(item.getPhotoUri());
        mainEntry.setNumber(item.getNumber());
        mainEntry.setContactId(item.getContactId());
        mainEntry.setName(item.getName());
        mainEntry.action = action;
        result.add(mainEntry);

        if(item.getAliases() != null && item.getAliases().size() > 0) {
            for (String alternativeNumber: item.getAliases()) {
                // copy takes the five contact fields but not action, so each alias entry's action
                // stays null.
                ContactEntry entry = mainEntry.copy();
                entry.setNumber(alternativeNumber);
                result.add(entry);
            }
        }

        return result;
    }

    public ContactEntry copy() {
        ContactEntry item = new ContactEntry();
        item.setThemeId(getThemeId());
        item.setPhotoUri(getPhotoUri());
        item.setNumber(getNumber());
        item.setContactId(getContactId());
        item.setName(getName());
        return item;
    }

    @Override
    public String toString() {
        return super.toString() + ",Action = "+action;
    }

    /**
     * Fills the given values, or a new object when null, with four columns; contact id and action
     * are not written.
     */
    public ContentValues toContentValues(ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("name",getName());
        values.put("number",getNumber());
        values.put("photo_uri",getPhotoUri());
        values.put("theme_id",getThemeId());

        return values;
    }
}
