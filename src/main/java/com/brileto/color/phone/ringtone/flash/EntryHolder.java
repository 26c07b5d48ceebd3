/*
 * Abstract base that stores a list of key/value entries and finds them by key. Subclasses must
 * supply getEntryCount, which nothing in this class ties to the size of the stored list.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

public abstract class EntryHolder {
    private final ArrayList<KeyValue> entries;
    
    public EntryHolder() {
        this.entries = new ArrayList<KeyValue>();
    }
    
    public abstract int getEntryCount();
    
    /**
     * Appends all given entries in order and keeps duplicates. A null list throws a
     * NullPointerException from ArrayList.addAll.
     */
    public void addEntries(final ArrayList<KeyValue> nodeTags) {
        this.entries.addAll(nodeTags);
    }
    
    /**
     * Returns a new list of the entries whose key equals val, in insertion order. It is empty when
     * none match, and it throws if val is null.
     */
    public ArrayList<KeyValue> findEntries(final String val) {
        final ArrayList<KeyValue> coll = new ArrayList<KeyValue>();
        for (final KeyValue entry : this.entries) {
            if (val.equals(entry.getKey())) {
                coll.add(entry);
            }
        }
        return coll;
    }
}
