/*
 * Fetches trending words from the configured engine and stores them through SearchSettings.
 * updateTrendingWordsIfDue compares elapsed time with a remote-configured interval.
 * updateTrendingWords records the time, fills the engine URL with the country code, and allows one
 * request at a time through the static ongoingRequest. On success the reply is parsed in the
 * engine's own format and stored only if it is non-empty and different, with the bar index reset.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingWordsUpdater {
    private static final String TAG = TrendingWordsUpdater.class.getSimpleName();
    /**
     * Non-null while a request is in flight; both callbacks clear it, which is what lets the next
     * update start.
     */
    private static HttpTask ongoingRequest = null;

    public static void updateTrendingWordsIfDue() {
        if (isUpdateDue()) {
            updateTrendingWords();
        }
    }

    /**
     * Load trending words from server.
     */
    public static void updateTrendingWords() {
        if (ongoingRequest != null) {
            Logger.info(TAG, "Abort trending words updating, on-going");
            return;
        }
        // Saved before the request, so a failed or unparseable fetch still counts, and the next
        // due check waits a full interval.
        saveUpdateTime();

        Analytics.logEvent("Search_TrendingWords_Request");
        Locale locale = DisplayUtils.getLocale(AppContext2.getContext());
        Logger.debug(TAG, "Trending words start updating for locale " + locale);

        final String engineName = SearchSettings.getCurrentEngineName();
        String url = SearchSettings.getSearchEngineUrl(engineName);
        // Fills the URL's %s with the lowercased country. A URL with no format specifier is used
        // unchanged, since String.format ignores extra arguments.
        url = String.format(url, locale.getCountry().toLowerCase());

        ongoingRequest = new HttpTask(url, HttpConstants.HttpMethod.GET);
        ongoingRequest.setResultListener(new HttpTask.ResultListener() {
            @Override
            public void onSuccess(HttpTask httpTask) {
                Logger.debug(TAG, "Trending words get result");
                // Cleared first so later updates are not blocked, even when this result is dropped
                // below.
                ongoingRequest = null;
                String trendingWords = parseResult(engineName, httpTask);
                // Both a null result from a failed parse and an empty list count as empty. An
                // unchanged list is skipped too, which keeps the current bar position.
                boolean isEmptyOrSame = TextUtils.isEmpty(trendingWords)
                        || trendingWords.equals(SearchSettings.getSearchTrendingWords());
                if (isEmptyOrSame) {
                    return;
                }
                Logger.debug(TAG, "Trending words get result and result is " + trendingWords);
                SearchSettings.setSearchTrendingWords(trendingWords);
                // A new list has a new shuffled order, so the index restarts at the first word.
                SearchSettings.setTrendingWordsBarIndex(0);
                Analytics3.sendEvent("NOTIFICATION_TRENDING_WORDS_UPDATED");
            }

            @Override
            public void onFailure(HttpTask httpTask, CodedException e) {
                // Nothing else happens on failure: the stored words stay, and the saved time still
                // defers the retry.
                ongoingRequest = null;
            }
        });

        ongoingRequest.execute();
    }

    private static boolean isUpdateDue() {
        // If the configured value is 6, the interval is 21,600,000 ms. A time that was never saved
        // reads as 0, so the first check is due.
        long timeInterval = TimeUnit.HOURS.toMillis(RemoteConfig.getInt(6, "Application",
                "SearchTrendingWordsEngine", "UpdateTimeInterval"));
        // The comparison is strict, so exactly one elapsed interval is not yet due.
        return System.currentTimeMillis() - getLastUpdateTime() > timeInterval;
    }

    private static void saveUpdateTime() {
        PreferenceStore.getPreferences(AppContext.defaultPrefsName).putLong("last_trending_words_update_time", System.currentTimeMillis());
    }

    private static long getLastUpdateTime() {
        return PreferenceStore.getPreferences(AppContext.defaultPrefsName).getLong("last_trending_words_update_time", 0L);
    }

    /**
     * Only "VallaRa" and "Mobitech" are parsed. Any other engine name yields null, so nothing
     * is stored.
     */
    private static String parseResult(String engineName, HttpTask httpTask) {
        String result = null;
        // A String switch throws NullPointerException for a null engine name.
        switch (engineName) {
            case "VallaRa":
                result = parseVallaRaResult(httpTask);
                break;
            case "Mobitech":
                result = parseMobitechResult(httpTask);
                break;
        }
        return result;
    }

    private static String parseVallaRaResult(HttpTask httpTask) {
        String result = null;
        // Missing keys make getJSONObject or getJSONArray throw, which lands in the catch and
        // yields null.
        try {
            StringBuilder builder = new StringBuilder();
            JSONObject json = httpTask.getResponseJson();
            if (json != null) {
                JSONObject meta = json.getJSONObject("meta");
                // Any meta code other than 200 leaves result null.
                if (meta != null && meta.getInt("code") == 200) {
                    JSONObject data = json.getJSONObject("data");
                    JSONArray topics = data.getJSONArray("topics");
                    for (int i = 0; i < topics.length(); ++i) {
                        // Each topic is trimmed and joined with ';', so [" a ","b"] gives "a;b".
                        // An empty array gives "", which the caller treats as nothing to store.
                        builder.append(topics.getString(i).trim());
                        if (i != topics.length() - 1) {
                            builder.append(";");
                        }
                    }
                    result = builder.toString();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    private static String parseMobitechResult(HttpTask httpTask) {
        String result = null;
        try {
            StringBuilder builder = new StringBuilder();
            String jsonString = httpTask.getResponseString();
            // The body must be a top-level array of objects, each with a keyword string;
            // [{"keyword":" x "},{"keyword":"y"}] gives "x;y".
            JSONArray topics = new JSONArray(jsonString);
            for (int i = 0; i < topics.length(); ++i) {
                builder.append(topics.getJSONObject(i).getString("keyword").trim());
                if (i != topics.length() - 1) {
                    builder.append(";");
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            // Any parse error prints the stack trace and returns null, so nothing is stored.
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
