/*
 * Resolves an app category for each package name and keeps the results in one static table that
 * every call shares. A query first fills the table from the bundled category.json asset and then
 * applies remote-config overrides. It calls the online category service when the table holds fewer
 * entries than packages were asked for. A successful online reply is merged in, and every table
 * entry is then written to the apps content provider. The table lets a source replace an entry
 * only when its priority number is equal or lower.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.model.LauncherProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryManager {
    private static final String TAG = CategoryManager.class.getName();

    /**
     * Lives for the whole process and gathers entries across queries; nothing in this class
     * removes them.
     */
    private static CategoryTable categories = new CategoryTable();
    /**
     * Number of packages in the last successful online reply. It is reset before each count and
     * reported in the rate event.
     */
    private static int onlineCount;

    /**
     * Collects package names in list order, duplicates included, and runs the full asset, override
     * and online lookup.
     */
    public static void loadCategories(List<AppEntry> apps) {
        List<String> packageNames = new ArrayList<>(apps.size());
        for (AppEntry app : apps) {
            packageNames.add(app.getApplicationInfo().packageName);
        }
        queryCategory(packageNames);
    }

    private static void queryCategory(List<String> packageNames) {
        Logger.debug(TAG, "Query size: " + packageNames.size());
        queryLocal(packageNames);
        // This is the size of the whole shared table before overrides are applied, so it also
        // counts packages kept from earlier queries.
        int localCount = categories.size();
        Logger.debug(TAG, "Loaded local category for " + localCount + " packages");
        applyConfigOverrides(packageNames);
        // The online call is skipped when the table already holds at least as many entries as
        // packages were asked for; for 10 packages and 10 table entries no request is made.
        if (localCount < packageNames.size()) {
            long begin = SystemClock.elapsedRealtime();
            boolean success = queryOnlinePackages(packageNames);
            long elapse = SystemClock.elapsedRealtime() - begin;
            // Log the result only when more than one package was queried.
            if (packageNames.size() > 1) {
                Map<String, String> eventParam = new HashMap<>(2);
                eventParam.put("result", success ? "Success" : "Failure");
                eventParam.put("time", DurationFormatter.format(elapse));
                AnalyticsTracker.logEvent("SmartFolder_Category_Result", true, eventParam);

                if (success) {
                    Logger.debug("Opening_Category_Rate", "localCount: " + localCount + " onlineCount: " + onlineCount);
                    AnalyticsTracker.logEvent("Opening_Category_Rate", true, "Type", FormatUtils.formatRate(localCount, onlineCount));
                }
            }
        }
    }

    /**
     * Override entries get priority 0, which replaces any asset, database or online category
     * already stored, and later sources cannot replace them.
     */
    private static void applyConfigOverrides(List<String> packageNames) {
        //noinspection unchecked
        Map<String, String> overrides = (Map<String, String>)
                RemoteConfig.getMap("Application", "AppCategoryOverride");
        for (String packageName : packageNames) {
            // Packages absent from the remote map are left untouched.
            String category = overrides.get(packageName);
            if (category != null) {
                Logger.debug(TAG, packageName + " explicitly configured to be in category " + category);
                categories.put(packageName, category, CategoryTable.CONFIG_OVERRIDE);
            }
        }
    }

    /**
     * Runs only the online step for the given apps, without the asset lookup or the overrides.
     */
    public static boolean queryOnline(List<AppEntry> apps) {
        List<String> packageNames = new ArrayList<>(apps.size());
        for (AppEntry entry : apps) {
            packageNames.add(entry.getApplicationInfo().packageName);
        }
        return queryOnlinePackages(packageNames);
    }

    /**
     * Builds a JSON POST body with the app id, platform, current time and the list of package
     * names, then waits at most 4 seconds for the reply and merges it into the table. Returns true
     * only when the HTTP call succeeded, meta.code is 200 and a data object is present.
     */
    public static boolean queryOnlinePackages(List<String> packageNames) {
        Logger.debug(TAG + ".Query", "Begin online query");
        // Collects the package list for the verbose log; the same buffer is reused later for the
        // result dump.
        StringBuilder sb = new StringBuilder();
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("app_id", RemoteConfig.getString("",
                    "libCommons", "AppID"));
            requestParams.put("platform", "android");
            requestParams.put("timestamp", System.currentTimeMillis());
            JSONArray bundleIds = new JSONArray();
            for (String packageName : packageNames) {
                sb.append(packageName).append("\n");
                bundleIds.put(packageName);
            }
            requestParams.put("bundle_ids", bundleIds);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        Logger.verbose(TAG, "Query: " + sb.toString());
        String url = RemoteConfig.getString("",
                "Application",
                "CategoryAPIURL");
        final HttpTask request = new HttpTask(
                url, HttpConstants.HttpMethod.POST).setBody(requestParams.toString());
        try {
            // Runs the request on a background executor and blocks this thread for up to 4
            // seconds. A timeout, an exception from the request or an interrupt all end the query
            // with false.
            BackgroundExecutor.runWithTimeout(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    request.executeSync();
                    return null;
                }
            }, 4L, TimeUnit.SECONDS);
        } catch (TimeoutException | java.util.concurrent.ExecutionException | InterruptedException e) {
            Logger.warn(TAG, "Network query timed out");
            return false;
        }

        JSONObject response = request.getResponseJson();
        // Stays -1 when the reply has no JSON body or no meta object, which makes the query count
        // as failed.
        int responseCode = -1;
        if (response != null) {
            JSONObject meta = response.optJSONObject("meta");
            if (meta != null) {
                responseCode = meta.optInt("code", responseCode);
            }
        }

        boolean success = request.isSuccessful() && responseCode == 200;
        if (success) {
            Logger.debug(TAG + ".Query", "Online query success");
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                Logger.debug(TAG + ".Query", data.toString());
                // Each key of data is a package name mapped to a category string. These entries
                // come in at priority 1, so they replace asset and database entries but not config
                // overrides.
                Iterator iter = data.keys();
                onlineCount = 0;
                while (iter.hasNext()) {
                    String packageName = (String) iter.next();
                    String category = data.optString(packageName);
                    categories.put(packageName, category, CategoryTable.GOOGLE_PLAY);
                    onlineCount ++;
                }
                Logger.debug(TAG, "Response data size: " + onlineCount);

                // Clears the request log text so the buffer can hold the full table contents for
                // the result log.
                sb.setLength(0);
                for (Map.Entry<String, CategoryTable.CategoryEntry> entry : categories.getEntries()) {
                    String packageName = entry.getKey();
                    String category = entry.getValue().category;
                    sb.append(packageName).append(": ").append(category).append("\n");
                }
                Logger.verbose(TAG, "Result: " + sb);
            } else {
                // A successful status without a data object still counts as failure, so the
                // database is not updated.
                success = false;
            }
        }

        if (success) {
            // Writes the whole table to the provider, not only the packages just returned.
            updateDatabase();
        }

        return success;
    }

    /**
     * Builds one update per table entry and applies them as a single batch. A failure is printed
     * and not rethrown, so callers see no error.
     */
    private static void updateDatabase() {
        Logger.debug(TAG, "Begin updating database");
        ContentResolver resolver = LauncherApplication.getContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(categories.size());
        for (Map.Entry<String, CategoryTable.CategoryEntry> entry : categories.getEntries()) {
            ContentProviderOperation.Builder op =
                    ContentProviderOperation.newUpdate(AppsContract.Apps.CONTENT_URI);
            String packageName = entry.getKey();
            String category = entry.getValue().category;
            // Matches rows whose stored intent string contains component=<package>/, so every
            // activity of that package gets the category; for package a.b the pattern is
            // %component=a.b/%.
            ops.add(op.withSelection("intent LIKE ?",
                    new String[]{"%component=" + packageName + "/%"})
                    .withValue("category", category).build());
        }

        try {
            resolver.applyBatch(LauncherProvider.AUTHORITY, ops);
            Logger.debug(TAG, "Finish updating database");
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public static List<String> getPackagesInCategory(String category) {
        // Matching ignores case, so "Games" and "games" select the same packages; the half-size
        // capacity is only an initial size.
        List<String> packageNames = new ArrayList<>(categories.size() / 2);
        for (Map.Entry<String, CategoryTable.CategoryEntry> entry : categories.getEntries()) {
            String packageName = entry.getKey();
            String entryCategory = entry.getValue().category;
            if (entryCategory.equalsIgnoreCase(category)) {
                packageNames.add(packageName);
            }
        }

        return packageNames;
    }

    public static String getCategory(String packageName) {
        // Returns null for a package that no source has categorised.
        return categories.getCategoryOf(packageName);
    }

    /**
     * Database categories have priority 2: they replace asset entries but give way to online
     * results and config overrides.
     */
    static void putCategory(String packageName, String category) {
        categories.put(packageName, category, CategoryTable.DB);
    }

    /**
     * A missing or malformed asset gives an empty object, so no local entries are added; empty
     * category strings are also skipped.
     */
    private static void queryLocal(List<String> packageNames) {
        Logger.debug(TAG + ".Query", "Begin local query");
        JSONObject localCategories = readJsonAsset("category.json");
        Map<String, String> localCategoryMap = new HashMap<>(localCategories.length());
        Iterator iter = localCategories.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            localCategoryMap.put(key, localCategories.optString(key));
        }

        for (String packageName : packageNames) {
            String category = localCategoryMap.get(packageName);
            if (!TextUtils.isEmpty(category)) {
                categories.put(packageName, category, CategoryTable.LOCAL);
            }
        }
        Logger.debug(TAG + ".Query", "Local query success");
    }

    private static JSONObject readJsonAsset(String file) {
        InputStream is;
        try {
            is = AppContextHolder2.getContext().getAssets().open(file);
            String jsonString = readStream(is);
            return new JSONObject(jsonString);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * Lines are joined with no separator between them; closing the reader also closes the stream.
     */
    private static String readStream(InputStream is) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    /* A data structure for calculating the category of apps.
     * Prevent lower-confidence category overriding higher-confidence one. */
    static class CategoryTable {
        /**
         * Lower numbers mean higher confidence: config override 0, online result 1, database 2,
         * bundled asset 3.
         */
        static final int CONFIG_OVERRIDE = 0;
        static final int GOOGLE_PLAY = 1;
        static final int DB = 2;
        static final int LOCAL = 3;

        static class CategoryEntry {
            private String category;
            private int priority;

            private CategoryEntry(String category, int priority) {
                this.category = category;
                this.priority = priority;
            }

            // Returns true if this overrides other CategoryEntry.
            private boolean overrides(CategoryEntry another) {
                // Equal priority counts as overriding, so a later value from the same source
                // replaces an earlier one. A GOOGLE_PLAY candidate (1) replaces a LOCAL entry (3),
                // while a DB candidate (2) does not replace a GOOGLE_PLAY entry (1).
                return priority <= another.priority;
            }

            @Override
            public String toString() {
                return category + " (" + sourceName(priority) + ")";
            }
        }

        private Map<String, CategoryEntry> entries;

        private CategoryTable() {
            entries = new HashMap<>(64);
        }

        private int size() {
            return entries.size();
        }

        /**
         * Returns the map's entry-set view, so iteration follows HashMap order and is not sorted.
         */
        public Iterable<? extends Map.Entry<String, CategoryEntry>> getEntries() {
            return entries.entrySet();
        }

        /**
         * A package seen for the first time is stored directly. Otherwise the candidate is kept
         * only if it overrides the existing entry, and the decision is logged either way.
         */
        private void put(String packageName, String category, int priority) {
            CategoryEntry candidate = new CategoryEntry(category, priority);
            CategoryEntry entry = entries.get(packageName);
            if (entry == null) {
                entries.put(packageName, candidate);
            } else if (candidate.overrides(entry)) {
                Logger.debug(TAG, "Package " + packageName + " category " + entry +
                        " overridden by category " + candidate);
                entries.put(packageName, candidate);
            } else {
                Logger.debug(TAG, "Package " + packageName + " category " + entry +
                        " not overridden by category " + candidate);
            }
        }

        public String getCategoryOf(String packageName) {
            CategoryEntry entry = entries.get(packageName);
            return entry != null ? entry.category : null;
        }

        private static String sourceName(int source) {
            switch (source) {
                case CONFIG_OVERRIDE:
                    return "CONFIG_OVERRIDE";
                case GOOGLE_PLAY:
                    return "GOOGLE_PLAY";
                case DB:
                    return "DB";
                case LOCAL:
                    return "LOCAL";
                default:
                    // Unknown source numbers show as an empty name in log text.
                    return "";
            }
        }
    }
}
