/*
 * Static accessors for search options kept in a named preference store opened when the class
 * loads. Most switches default to on, while the gesture switch defaults to off. Trending words are
 * stored as one semicolon-joined string. getShuffledTrendingWords splits and reorders them with a
 * seed fixed per package, so every call yields the same order and the stored bar index keeps
 * naming the same word. Gesture counts share one int: a live count in the low 16 bits and a synced
 * copy in the high 16 bits.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("WeakerAccess")
public class SearchSettings {
    private static final PreferencesProvider prefs = PreferencesProvider.createNamed(AppContext2.getContext(), AppContext.searchPrefsName);
    private static final PreferencesProvider altPrefs = PreferencesProvider.createNamed(AppContext2.getContext(), AppContext.altPrefsName);

    /**
     * Each setter writes straight to the store; the matching getter falls back to true when the
     * key was never written.
     */
    public static void setShowSearchBar(boolean show) {
        prefs.putBoolean("show_search_bar", show);
    }

    public static boolean getShowSearchBar() {
        return prefs.getBoolean("show_search_bar", true);
    }

    public static void setShowSearchSuggestions(boolean show) {
        prefs.putBoolean("show_search_suggestions", show);
    }

    public static boolean getShowSearchSuggestions() {
        return prefs.getBoolean("show_search_suggestions", true);
    }

    public static void setShowSearchHistory(boolean show) {
        prefs.putBoolean("show_search_history", show);
    }

    public static boolean getShowSearchHistory() {
        return prefs.getBoolean("show_search_history", true);
    }

    public static void setShowSearchTrendingWords(boolean show) {
        prefs.putBoolean("show_search_trending_words", show);
    }

    public static boolean getShowSearchTrendingWords() {
        return prefs.getBoolean("show_search_trending_words", true);
    }

    public static void setShowSearchGamePromotions(boolean show) {
        prefs.putBoolean("show_search_game_promotions", show);
    }

    public static boolean getShowSearchGamePromotions() {
        return prefs.getBoolean("show_search_game_promotions", true);
    }

    public static void setIncludeLocalApps(boolean include) {
        prefs.putBoolean("include_local_apps", include);
    }

    public static boolean getIncludeLocalApps() {
        return prefs.getBoolean("include_local_apps", true);
    }

    public static void setIncludeContacts(boolean include) {
        prefs.putBoolean("include_contacts", include);
    }

    public static boolean getIncludeContacts() {
        return prefs.getBoolean("include_contacts", true);
    }

    /**
     * Expects the semicolon-joined form that getShuffledTrendingWords splits.
     */
    public static void setSearchTrendingWords(String trendingWords) {
        prefs.putString("search_trending_words", trendingWords);
    }

    public static String getSearchTrendingWords() {
        return prefs.getString("search_trending_words", "");
    }

    public static String[] getShuffledTrendingWords() {
        // An empty or missing stored string yields this zero-length array.
        String[] wordArr = new String[0];
        String trendingWords = prefs.getString("search_trending_words", "");
        if (!TextUtils.isEmpty(trendingWords)) {
            // String.split drops trailing empty entries, so "a;b;" gives two words, while "a;;b"
            // keeps an empty middle word.
            wordArr = trendingWords.split(";");
            shuffleWords(wordArr);
        }
        return wordArr;
    }

    private static void shuffleWords(String[] wordArr) {
        // A fixed seed makes the shuffle repeat exactly. The same stored string gives the same
        // order on every call, so an index into the result stays on the same word between calls.
        int seed = AppContext2.getContext().getPackageName().hashCode();
        Random rand = new Random(seed);
        // One pass per word, each swapping two random positions that may coincide. With a single
        // word both picks are 0 and nothing changes.
        for (int i = 0; i < wordArr.length; ++i) {
            int pos1 = rand.nextInt(wordArr.length);
            int pos2 = rand.nextInt(wordArr.length);
            String word1 = wordArr[pos1];
            wordArr[pos1] = wordArr[pos2];
            wordArr[pos2] = word1;
        }
    }

    /**
     * Not range-checked here; advanceTrendingWordsBarIndex returns any index at or past the last
     * word to 0.
     */
    public static void setTrendingWordsBarIndex(int index) {
        prefs.putInt("search_trending_words_bar_index", index);
    }

    public static int getTrendingWordsBarIndex() {
        return prefs.getInt("search_trending_words_bar_index", 0);
    }

    /**
     * Re-splits and reshuffles the stored string to get the length, then wraps. With three words,
     * index 1 becomes 2 and index 2 returns to 0. With no words the index is always reset to 0.
     */
    public static void advanceTrendingWordsBarIndex() {
        int index = getTrendingWordsBarIndex();
        int arrLength = getShuffledTrendingWords().length;
        if (arrLength <= index + 1) {
            setTrendingWordsBarIndex(0);
        } else {
            setTrendingWordsBarIndex(index + 1);
        }
    }

    public static void setEngineIndex(int index) {
        prefs.putInt("pref_key_engine_index", index);
    }

    public static int getEngineIndex() {
        return prefs.getInt("pref_key_engine_index", 0);
    }

    @SuppressWarnings("unchecked")
    public static String getSearchEngineUrl(String engineName) {
        // Each entry is a map read for the keys Name and Url, and the first matching Name wins. A
        // null engineName throws here as soon as the list has any entry.
        List<Map<String, Object>> engines = (List<Map<String, Object>>) (List) RemoteConfig.getList("Application", "SearchTrendingWordsEngine", "PartnerEngines");
        for (Map<String, Object> engine : engines) {
            if (engineName.equals(engine.get("Name"))) {
                return (String) engine.get("Url");
            }
        }
        // Fallback when no entry matches; its single %s takes the country code.
        return "https://tt-service.vallara.net/app801/trendingtopic?country=%s";
    }

    /**
     * The suggestion server's URL with one %s for the query; the preference
     * "search_suggestion_url" points it at another server, e.g. http://127.0.0.1:PORT/complete?q=%s.
     */
    public static String getDefaultSearchUrl() {
        return prefs.getString("search_suggestion_url", "https://suggestqueries.google.com/complete/search?client=chrome&q=%s");
    }

    public static String getCurrentEngineName() {
        return RemoteConfig.getString("VallaRa", "Application", "SearchTrendingWordsEngine", "CurrentEngine");
    }

    public static String buildRemoveElementsScript(String[] elements) {
        // For ["a","b"] the result is javascript:(function() { var item =
        // document.getElementById('a');item.parentNode.removeChild(item);var item =
        // document.getElementById('b');item.parentNode.removeChild(item);})(). An empty array
        // gives an empty function body.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:(function() { ");
        for (String element : elements) {
            // If an id matches no element, item is null and the script stops at that point,
            // leaving later ids in place.
            builder.append("var item = document.getElementById('").append(element).append("');");
            builder.append("item.parentNode.removeChild(item);");
        }
        builder.append("})()");
        return builder.toString();
    }

    public static boolean getShowSearchWithGesture() {
        return prefs.getBoolean("show_search_with_gesture", false);
    }

    /**
     * Trace from 0: an increment gives 1, which shows. A sync gives 0x00010001, which does not
     * show, and another increment gives 0x00010002, which still does not show while the high half
     * is non-zero.
     */
    public static boolean shouldShowSearchGesture() {
        int counts = prefs.getInt("show_search_gesture_counts", 0);
        // true when the high 16 bits are zero and the low 16-bit count is not
        boolean highCountZero = (counts >>> 16) == 0;
        return highCountZero && (counts & 0xFFFF) != 0;
    }

    public static void syncSearchGestureCounts() {
        // copies the low 16-bit count into the high 16 bits
        int rightCount = prefs.getInt("show_search_gesture_counts", 0) & 0xFFFF;
        // With a low count of 3 the stored value becomes 0x00030003; any earlier high bits are
        // discarded.
        prefs.putInt("show_search_gesture_counts", (rightCount << 16) | rightCount);
    }

    public static void incrementSearchGestureCount() {
        int counts = prefs.getInt("show_search_gesture_counts", 0);
        // Adds to the whole int, so the low count carries into the high half at 0xFFFF: 0x0000FFFF
        // becomes 0x00010000, with low 0 and high 1.
        counts += 1;
        prefs.putInt("show_search_gesture_counts", counts);
    }
}
