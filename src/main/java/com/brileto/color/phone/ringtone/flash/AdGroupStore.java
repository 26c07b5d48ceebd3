package com.brileto.color.phone.ringtone.flash;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public final class AdGroupStore extends EntryHolder {

    /**
     * Static, so it is shared by every store and keeps at most 10 entries, dropping the least
     * recently used.
     */
    private static final LruCache<String, String> cache = new LruCache<>(10);
    private final ArrayList<AdGroup> groups = new ArrayList<>();

    private AdGroupStore() {
    }

    public static LruCache<String, String> getCache() {
        return cache;
    }

    public static AdGroupStore create() {
        return new AdGroupStore();
    }

    @Override
    public int getEntryCount() {
        return groups.size();
    }

    /**
     * Returns null when the store holds no groups.
     */
    public AdGroup getFirstGroup() {
        return groups.size() > 0 ? groups.get(0) : null;
    }

    public void addGroup(AdGroup group) {
        groups.add(group);
        // LruCache rejects null keys and values with a NullPointerException, so a group without
        // fallback text is added to groups but not cached.
        String fallbackText = group.getFallbackText();
        if (fallbackText != null) {
            cache.put(fallbackText, fallbackText);
        }
    }

    public List<AdGroup> getGroups() {
        return new ArrayList<>(groups);
    }
}
