package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The emoji collections of the emoji config (EmojiConfig, kept up to date from the config server)
 * and which of them the user has added. The config's "Collections" list holds one map per
 * collection: "Name", "Cover" (its picture) and "Emojis", a list of maps with "Url", "Format"
 * (png, jpg, gif, mp4) and optionally "Extra1" and "Extra2" (the extra sources of a magic emoji).
 * Added collections are kept by name in the preference "emoji_added_collections".
 */
public class EmojiCollectionManager {
    private static final String PREF_ADDED = "emoji_added_collections";
    private static EmojiCollectionManager instance;

    public static synchronized EmojiCollectionManager getInstance() {
        if (instance == null) {
            instance = new EmojiCollectionManager();
            EmojiConfig.init();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, ?>> collections() {
        Map<String, ?> config = EmojiConfig.getEmojiMap();
        List<?> list = config == null ? null : BaseHelper.getList(config, "Collections");
        return list == null ? Collections.<Map<String, ?>>emptyList() : (List<Map<String, ?>>) list;
    }

    private static String text(Map<String, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The number of collections in the store. */
    public int getCount() {
        return collections().size();
    }

    public String getName(int position) {
        return text(collections().get(position), "Name");
    }

    public boolean isCollected(int position) {
        return Preferences2.getDefault().getStringList(PREF_ADDED).contains(getName(position));
    }

    /** The store's picture of a collection: name is its cover picture's address. */
    public Item getItem(int position) {
        return new Item(text(collections().get(position), "Cover"));
    }

    /** The emojis of the store's collection at position. */
    public DataProvider getEmojis(int position) {
        Map<String, ?> collection = collections().get(position);
        return new DataProvider(text(collection, "Name"), BaseHelper.getList(collection, "Emojis"));
    }

    /** The user's collections (added and still in the store), in the order they were added. */
    private List<Integer> added() {
        List<String> names = Preferences2.getDefault().getStringList(PREF_ADDED);
        List<Integer> positions = new ArrayList<>();
        for (String name : names) {
            for (int i = 0; i < getCount(); i++) {
                if (name.equals(getName(i))) {
                    positions.add(i);
                    break;
                }
            }
        }
        return positions;
    }

    /** The number of the user's collections (the emoji browser's tabs after Recents). */
    public int getCollectionCount() {
        return added().size();
    }

    public String getCollectionName(int index) {
        return getName(added().get(index));
    }

    /** The index of the user's collection of this name, -1 when it isn't one. */
    public int getCollectionIndex(String name) {
        List<Integer> added = added();
        for (int i = 0; i < added.size(); i++) {
            if (getName(added.get(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getCollectionCoverUri(int index) {
        return getItem(added().get(index)).name;
    }

    /** The emojis of the user's collection at index. */
    public DataProvider getCollectionAt(int index) {
        return getEmojis(added().get(index));
    }

    /** Adds the collection of this name to the user's collections (once). */
    public static void addCollection(String name) {
        List<String> added = new ArrayList<>(Preferences2.getDefault().getStringList(PREF_ADDED));
        if (!added.contains(name)) {
            added.add(name);
            Preferences2.getDefault().putStringList(PREF_ADDED, added);
        }
    }

    public static class Item {
        public final String name;

        Item(String name) {
            this.name = name;
        }
    }

    /** One collection's emojis, as the emoji lists bind them; name is the collection's. */
    public static class DataProvider {
        public final String name;
        private final List<?> emojis;

        DataProvider(String name, List<?> emojis) {
            this.name = name;
            this.emojis = emojis == null ? Collections.emptyList() : emojis;
        }

        public int getCount() {
            return emojis.size();
        }

        private Map<String, ?> emoji(int position) {
            @SuppressWarnings("unchecked")
            Map<String, ?> map = (Map<String, ?>) emojis.get(position);
            return map;
        }

        public String getUrl(int position) {
            return text(emoji(position), "Url");
        }

        public ImageFormat getFormat(int position) {
            try {
                return ImageFormat.fromExtension(text(emoji(position), "Format"));
            } catch (IllegalArgumentException e) {
                return ImageFormat.PNG;
            }
        }

        public boolean hasExtras(int position) {
            return !text(emoji(position), "Extra1").isEmpty();
        }

        public String getExtra1(int position) {
            return text(emoji(position), "Extra1");
        }

        public String getExtra2(int position) {
            return text(emoji(position), "Extra2");
        }
    }
}
