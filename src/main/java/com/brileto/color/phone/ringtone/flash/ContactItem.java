/*
 * A mutable holder for one contact in the call-theme list. The constructor or setters fill the
 * name, number, photo uri and contact id, callers set the selected flag and a theme id, and
 * addAlias collects the contact's other numbers. No setter checks its input, so null or empty
 * values are stored as given.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone contact in the call-theme contact list: its main number, its other numbers (aliases),
 * its photo, and the call-screen theme assigned to it (-1 for none).
 */
public class ContactItem {
    private String name;
    private String number;
    private String photoUri;
    private int contactId;
    /**
     * Both constructors leave this at -1, so a contact keeps -1 until setThemeId assigns a theme.
     */
    private int themeId = -1;
    private boolean selected;
    private List<String> aliases;

    public ContactItem() {
    }

    public ContactItem(String name, String number, String photoUri, int contactId) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The list is created on the first call, so aliases stays null until then; duplicates and null
     * are appended as given.
     */
    public void addAlias(String alias) {
        if (aliases == null) {
            aliases = new ArrayList<>();
        }
        aliases.add(alias);
    }

    /**
     * Returns null when no alias was ever added, otherwise the list itself, so a caller's changes
     * to it change this item.
     */
    public List<String> getAliases() {
        return aliases;
    }

    @Override
    public String toString() {
        // Aliases and the selected flag are not part of this text.
        return "Name = " + name + ",Number = " + number + ",ThemeId = " + themeId
                + ",ContactId = " + contactId + ",PhotoUri = " + photoUri;
    }
}
