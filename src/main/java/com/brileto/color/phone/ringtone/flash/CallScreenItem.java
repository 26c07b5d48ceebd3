/*
 * Describes one call-screen theme and builds the process-wide theme list. getAll() caches the
 * result of loadThemes() under the class lock until reset() clears it; loadThemes() starts with
 * built-in entries and then merges remote theme maps, each made by the registered item factory or
 * else filled by fillFromMap. The lenient converters intOf, stringOf and typeOf turn loosely typed
 * map values into fields, falling back to the prior value. getFileName and needsDownload tell
 * callers which themes need a media file and under what name.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One call-screen theme: what the incoming-call screen shows (a built-in animation, an image or a
 * video) with its answer and refuse labels. The list is the built-in themes followed by the
 * themes of the theme page's list (remote config Application/ScreenFlash/Themes), each built by
 * the item factory that the app registers with {@link AppComponent}.
 */
public class CallScreenItem implements Serializable {
    /**
     * typeOf also accepts these codes by name from remote maps, matched after lowercasing, so
     * "LED" and "led" both give TYPE_LED.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LED = 1;
    public static final int TYPE_TECH = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_GIF = 5;

    /** Default preview background: the first built-in look. */
    public static final CallScreenItem BACKGROUND_DEFAULT = builtIn(-1, "default", "Default", TYPE_TECH);
    /** Preview background used behind video themes. */
    public static final CallScreenItem BACKGROUND_ALT = builtIn(-2, "video_bg", "Video", TYPE_NONE);

    /**
     * Seven days in minutes: 7 * 24 * 60 = 10080.
     */
    private static final int DEFAULT_CACHE_DURATION = 7 * 24 * 60;
    /**
     * One list shared by all callers, read and cleared only inside synchronized getAll and reset.
     */
    private static List<CallScreenItem> all;

    int id;
    String idName;
    String name;
    int type;
    String url;
    String previewUrl;
    private String answerLabel;
    private String refuseLabel;
    private boolean builtIn;
    /**
     * order defaults to the id both for built-in entries and in fillFromMap when no Order key is
     * given.
     */
    int order;
    private int cacheDuration = DEFAULT_CACHE_DURATION;

    /**
     * Used only for the two static preview backgrounds; their negative ids differ from every id
     * given to the built-in entries in loadThemes.
     */
    private static CallScreenItem builtIn(int id, String idName, String name, int type) {
        CallScreenItem item = new CallScreenItem();
        item.id = id;
        item.idName = idName;
        item.name = name;
        item.type = type;
        item.builtIn = true;
        item.order = id;
        return item;
    }

    /** All themes; loaded on first use. */
    public static synchronized List<CallScreenItem> getAll() {
        // Concurrent first callers trigger only one load because the method is synchronized;
        // callers all get the same unmodifiable list.
        if (all == null) {
            all = loadThemes();
        }
        return all;
    }

    /**
     * The next getAll after this rebuilds the list, picking up a changed factory or theme list.
     */
    static synchronized void reset() {
        all = null;
    }

    /**
     * Builds the theme list: the built-in LED, Tech and "none" looks, the video themes that ship
     * in the app's raw resources, then every theme map from the theme page's list.
     */
    public static List<CallScreenItem> loadThemes() {
        List<CallScreenItem> list = new ArrayList<>();
        // The factory may be null; then plain CallScreenItem objects are made instead.
        AppComponent.ItemFactory factory = AppComponent.getListManager().getItemFactory();
        list.add(fromBuiltIn(factory, 0, "none", "None", TYPE_NONE));
        list.add(fromBuiltIn(factory, 1, "led", "LED", TYPE_LED));
        list.add(fromBuiltIn(factory, 2, "tech", "Tech", TYPE_TECH));
        // The built-in video entries keep fixed ids so a remote theme with the same id replaces
        // them in the loop below.
        list.add(fromBuiltIn(factory, 14, "shining", "Shining", TYPE_VIDEO));
        list.add(fromBuiltIn(factory, 83, "bear", "Bear", TYPE_VIDEO));
        list.add(fromBuiltIn(factory, 71, "ring", "Ring", TYPE_VIDEO));
        list.add(fromBuiltIn(factory, 32, "dance", "Dance", TYPE_VIDEO));
        // When either the feature or its callback is missing, only the built-in entries are
        // returned.
        ThemePageProvider provider = AppComponent.getScreenFlashFeature() == null ? null
                : AppComponent.getScreenFlashFeature().getActivityCallback();
        List<?> maps = provider == null ? null : provider.getThemeList();
        if (maps != null) {
            for (Object o : maps) {
                // Elements that are not maps are skipped without notice.
                if (!(o instanceof Map)) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, ?> m = (Map<String, ?>) o;
                CallScreenItem item;
                if (factory != null) {
                    // A factory that returns null drops that theme.
                    item = factory.create(m);
                } else {
                    item = new CallScreenItem();
                    fillFromMap(item, m);
                }
                if (item == null) {
                    continue;
                }
                // A remote theme with a built-in id replaces the built-in one.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == item.getId()) {
                        list.remove(i);
                        // Only the first match is removed, and the replacement is appended at the
                        // end rather than put in the old slot. Example: a remote map with Id 14
                        // removes Shining from index 3 and adds the new item last; a later remote
                        // map with Id 14 would in turn replace that one.
                        break;
                    }
                }
                list.add(item);
            }
        }
        // Callers cannot alter the cached list; reset followed by getAll is the way to rebuild it.
        return Collections.unmodifiableList(list);
    }

    private static CallScreenItem fromBuiltIn(AppComponent.ItemFactory factory, int id, String idName,
                                              String name, int type) {
        // Asking the factory with an empty map yields an item of the factory's kind; the built-in
        // values are then written over whatever it set.
        CallScreenItem item = factory != null ? factory.create(Collections.<String, Object>emptyMap()) : null;
        if (item == null) {
            item = new CallScreenItem();
        }
        item.id = id;
        item.idName = idName;
        item.name = name;
        item.type = type;
        item.builtIn = true;
        item.order = id;
        return item;
    }

    /** Reads Id, IdName, Name, Type, Order, Url, PreviewImage, CacheDuration and the labels. */
    public static void fillFromMap(CallScreenItem item, Map<String, ?> m) {
        // Each field keeps its current value when its key is missing or unreadable.
        item.id = intOf(m.get("Id"), item.id);
        item.idName = stringOf(m.get("IdName"), item.idName);
        item.name = stringOf(m.get("Name"), item.name);
        item.type = typeOf(m.get("Type"), item.type);
        // Order falls back to the id just read, not to the old order: a map with Id 20 and no
        // Order gets order 20.
        item.order = intOf(m.get("Order"), item.id);
        item.url = stringOf(m.get("Url"), item.url);
        item.previewUrl = stringOf(m.get("PreviewImage"), item.previewUrl);
        // A missing CacheDuration keeps the 10080-minute default.
        item.cacheDuration = intOf(m.get("CacheDuration"), item.cacheDuration);
        item.answerLabel = stringOf(m.get("AcceptText"), item.answerLabel);
        item.refuseLabel = stringOf(m.get("RejectText"), item.refuseLabel);
    }

    private static int typeOf(Object value, int def) {
        // Names are tried first: "Video" gives TYPE_VIDEO, while "4" matches no name, falls
        // through to intOf and gives 4.
        if (value instanceof String) {
            switch (((String) value).toLowerCase()) {
                case "none": return TYPE_NONE;
                case "led": return TYPE_LED;
                case "tech": return TYPE_TECH;
                case "image": return TYPE_IMAGE;
                case "video": return TYPE_VIDEO;
                case "gif": return TYPE_GIF;
                default: break;
            }
        }
        return intOf(value, def);
    }

    static int intOf(Object value, int def) {
        if (value instanceof Number) {
            // Fractional numbers are cut by intValue, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text such as "3.0" or " 3" fails to parse and yields def.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    static String stringOf(Object value, String def) {
        if (value instanceof String) {
            return (String) value;
        }
        // A map value is read as localized text: the non-null "en" entry if present, else the
        // first value in the map's iteration order. Example: {"en":"Ring","fr":"Sonnerie"} gives
        // "Ring".
        if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
            Object en = ((Map<?, ?>) value).get("en");
            Object first = en != null ? en : ((Map<?, ?>) value).values().iterator().next();
            return first == null ? def : String.valueOf(first);
        }
        // Other non-null values become their string form, so the number 5 gives "5".
        return value == null ? def : String.valueOf(value);
    }

    public int getId() {
        return id;
    }

    public int getThemeId() {
        return id;
    }

    /**
     * Returns the id name, not the display name; getThemeName gives the latter.
     */
    public String getName() {
        return idName;
    }

    public String getThemeName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getAnswerLabel() {
        return answerLabel;
    }

    public void setAnswerLabel(String answerLabel) {
        this.answerLabel = answerLabel;
    }

    public String getRefuseLabel() {
        return refuseLabel;
    }

    public void setRefuseLabel(String refuseLabel) {
        this.refuseLabel = refuseLabel;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    /** Media file name in the flash directory: the theme's id name plus the url's extension. */
    public String getFileName() {
        // The default extension by type, kept when the url offers none.
        String ext = type == TYPE_VIDEO ? ".mp4" : type == TYPE_GIF ? ".gif" : ".png";
        if (!TextUtils.isEmpty(url)) {
            int slash = url.lastIndexOf('/');
            int dot = url.lastIndexOf('.');
            // The url's extension wins only if its dot follows the last slash and spans at most
            // five characters with the dot. Example: ".../clip.webm" gives ".webm", while
            // ".../v1.2/file" keeps the type default because its dot comes before the slash.
            if (dot > slash && url.length() - dot <= 5) {
                ext = url.substring(dot);
            }
        }
        // Without an id name the file is named from the id, e.g. theme_42.png for an image theme
        // with id 42.
        return (idName != null ? idName : ("theme_" + id)) + ext;
    }

    /** Media themes need their file in the flash directory; built-in looks are drawn in code. */
    public boolean needsDownload() {
        // TYPE_NONE, TYPE_LED and TYPE_TECH need no file.
        return type == TYPE_VIDEO || type == TYPE_GIF || type == TYPE_IMAGE;
    }

    /** Minutes the downloaded media is kept. */
    public int getCacheDuration() {
        return cacheDuration;
    }

    /**
     * The same constant for every item, whatever CacheDuration this item read.
     */
    public int getDefaultCacheDuration() {
        return DEFAULT_CACHE_DURATION;
    }

    @Override
    public String toString() {
        return "CallScreenItem{id=" + id + ", name=" + idName + ", type=" + type + "}";
    }
}
