package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps callbacks registered under an identifier until a listener for that identifier is dispatched.
 */
public class CallbackRegistry {

    /**
     * register clears an identifier's old entry before adding a new one, so each identifier has at
     * most one entry.
     */
    private static List<Entry> entries = new ArrayList<Entry>(2);

    /**
     * Stage a callback.
     */
    public static void register(String identifier, EventCallback callback) {
        CallbackHooks.onRegister(identifier, callback);

        // Remove any old callback
        removeEntries(identifier);

        Entry entry = new Entry(identifier, callback);
        entries.add(entry);
    }

    /**
     * Remove any callbacks that might have been staged for this identifier.
     */
    public static void unregister(String identifier) {
        removeEntries(identifier);
    }

    /**
     * Hand the callbacks registered for this identifier to the listener, then drop them.
     */
    public static synchronized void dispatch(String identifier, CallbackListener listener) {
        CallbackHooks.onDispatch(identifier, listener);

        for(Entry entry : entries) {
            // TextUtils.equals treats two nulls as equal, so a null identifier matches entries
            // registered with null.
            if(TextUtils.equals(identifier, entry.key)) {
                listener.onEvent(entry.key, entry.callback);
            }
        }
        // Entries are removed after the loop because removing them inside the for-each would throw
        // ConcurrentModificationException.
        removeEntries(identifier);
    }

    // List.remove/contains call String.equals(entry), which never matches an Entry, so match keys directly.
    private static void removeEntries(String identifier) {
        Iterator<Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(identifier, iterator.next().key)) {
                iterator.remove();
            }
        }
    }

    static class Entry {
        String key;
        EventCallback callback;

        Entry(String key, EventCallback callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof String ? o.equals(this.key) : super.equals(o);
        }

    }
}
