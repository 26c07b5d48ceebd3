/*
 * A RecyclerView whose SearchAdapter shows search history, trending words, a game promotion, web
 * suggestions and matching installed apps. refreshSuggestions clears the rows tied to a query and
 * loads idle content. setSearchString clears the idle rows when a query first appears, then loads
 * suggestions over HTTP and app matches on a background thread. The history, trending, suggestion
 * and app loaders check searchString when they deliver, so late idle rows are dropped once a query
 * exists and late query rows are dropped once it is cleared. trendingIndex pages through the
 * shuffled words six at a time. All instances share one static request, and each new one cancels
 * the last.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.AppEntry;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.AppsContract;
import com.brileto.color.phone.ringtone.flash.AppsCursor;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.CardItem;
import com.brileto.color.phone.ringtone.flash.CodedException;
import com.brileto.color.phone.ringtone.flash.GameListItem;
import com.brileto.color.phone.ringtone.flash.HeaderItem;
import com.brileto.color.phone.ringtone.flash.HideAppsPrefs;
import com.brileto.color.phone.ringtone.flash.HtmlHighlighter;
import com.brileto.color.phone.ringtone.flash.HttpConstants;
import com.brileto.color.phone.ringtone.flash.HttpTask;
import com.brileto.color.phone.ringtone.flash.LinkItem;
import com.brileto.color.phone.ringtone.flash.NewsItem;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.SearchAdapter;
import com.brileto.color.phone.ringtone.flash.SearchHistoryDao;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.SearchUtils;
import com.brileto.color.phone.ringtone.flash.TitleItem;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchRecyclerView extends RecyclerView {

    /**
     * An empty string means the idle state; loaders compare against it when results arrive, not
     * when they start.
     */
    private String searchString = "";
    /**
     * The position in the shuffled trending words where the next block of six begins.
     */
    private int trendingIndex = 0;

    private SearchAdapter adapter;

    /**
     * Static, so all instances share it. It is nulled on success and on failure.
     */
    private static HttpTask currentRequest = null;
    private OnDispatchTouchEventListener touchListener;

    interface OnDispatchTouchEventListener {
        void onTouch();
    }

    public SearchRecyclerView(Context context) {
        this(context, null);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adapter = new SearchAdapter(getContext());
        setAdapter(adapter);
        addItemDecoration(adapter.getItemDecoration());
        setLayoutManager(adapter.getLayoutManager());
    }

    /**
     * The listener hears every touch event. On ACTION_UP after a game was opened from search, the
     * analytics event is logged once and the flags are flipped so later touches skip it. The event
     * is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch();
        }
        Preferences2 prefs = Preferences2.getDefault();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (prefs.getBoolean("gameIsOpenFromSearch", false) && !prefs.getBoolean("isBackGameClicked", false)) {
                    Analytics.logEvent("Search_BackFromGame_Clicked", true);
                    prefs.putBoolean("hasLogFlurry", true);
                    prefs.putBoolean("gameIsOpenFromSearch", false);
                    prefs.putBoolean("isBackGameClicked", true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener){
        touchListener = listener;
    }

    public void resetAdapter() {
        adapter.reset();
    }

    public void refreshSuggestions() {
        // Reset first so the history and trending loaders, which deliver only when searchString is
        // empty, accept their rows. Codes 60 and 15 are the ones loadByType maps to installed apps
        // and suggestions.
        searchString = "";
        adapter.removeType(70);
        adapter.removeType(60);
        adapter.removeType(15);
        adapter.refresh();

        if (SearchSettings.getShowSearchHistory()) {
            loadHistory();
        }
        if (SearchSettings.getShowSearchTrendingWords()) {
            loadTrendingWords();
        }
        if (SearchSettings.getShowSearchGamePromotions()) {
            showEmptyState();
        }
    }

    public void setSearchString(String searchString) {
        // Idle rows are removed only on the change from empty to non-empty. Later keystrokes keep
        // the adapter's rows and just start new loads. In loadByType, codes 10, 30 and 35 are
        // history, trending and the empty state.
        if (TextUtils.isEmpty(this.searchString) && !TextUtils.isEmpty(searchString)) {
            adapter.removeType(30);
            adapter.removeType(45);
            adapter.removeType(35);
            adapter.removeType(10);
            adapter.removeType(20);
            adapter.removeType(40);
            adapter.refresh();
        }
        this.searchString = searchString;
        if (SearchSettings.getShowSearchSuggestions()) {
            loadSuggestions();
        }
        if (SearchSettings.getIncludeLocalApps()) {
            loadInstalledApps();
        }
    }

    public void setItemLimit(int limit) {
        adapter.setLimit(limit);
    }

    /**
     * Maps adapter type codes to their loaders; unknown codes do nothing.
     */
    public void loadByType(int type) {
        switch (type) {
            case 10:
                loadHistory();
                break;
            case 15:
                loadSuggestions();
                break;
            case 30:
                loadTrendingWords();
                break;
            case 35:
                showEmptyState();
                break;
            case 60:
                loadInstalledApps();
                break;
            default:
                break;
        }
    }

    public void setOnSearchItemClickListener(SearchAdapter.OnSearchItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnSearchItemClickListener(listener);
        }
    }

    public void setNewsItems(List<NewsItem> items, boolean refresh, boolean hasMore) {
        if (adapter != null) {
            adapter.setNewsItems(items, refresh, hasMore);
        }
    }

    /**
     * Runs on the thread that created the view and reads the "name,package;" list built in
     * loadInstalledApps. The name runs up to the last comma and the package is the rest. For
     * example, "Maps,a.b;Mail,c.d;" with the query "ma" yields two cards.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<CardItem> appItemList = new ArrayList<>();
                String apps = msg.getData().getString("param.local.apps");
                if (TextUtils.isEmpty(apps)) {
                    return;
                }
                String[] appArray = apps.split(";");
                for (String app : appArray) {
                    if (!TextUtils.isEmpty(app)) {
                        // lastIndexOf keeps commas inside names, so "A,B,x.y" gives the name "A,B"
                        // and the package "x.y".
                        int index = app.lastIndexOf(",");
                        if (index != -1) {
                            String name = app.substring(0, index);
                            String packageName = app.substring(index + 1, app.length());
                            if (!TextUtils.isEmpty(name)) {
                                // A case-insensitive substring match. An empty query matches every
                                // name, but the check below then skips delivery.
                                if (name.toLowerCase().contains(searchString.toLowerCase())) {
                                    appItemList.add(new CardItem(Html.fromHtml(HtmlHighlighter.highlight(name, searchString)),
                                            packageName, ViewUtils.getIcon(packageName)));
                                }
                                // Checked after each non-empty name, which caps the list at four
                                // cards.
                                if (appItemList.size() >= 4) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Uses searchString as it stands when the message arrives, so results are dropped
                // if the query was cleared meanwhile.
                if (!TextUtils.isEmpty(searchString)) {
                    adapter.setLocalApps(appItemList);
                }
            }
        }
    };

    /**
     * Runs on BackgroundExecutor and sends its result to resultHandler; matching against the query
     * happens later, on the view's thread. A query that throws or returns null ends with no
     * message. Rows are read in "modified DESC" order and only the first activity per package is
     * kept.
     */
    private void loadInstalledApps() {
        BackgroundExecutor.execute(() -> {
            List<String> excludedPackages = HideAppsPrefs.getHiddenPackages();

            ContentResolver resolver = getContext().getContentResolver();
            Cursor cursor;
            try {
                cursor = resolver.query(AppsContract.Apps.CONTENT_URI, null, null, null, "modified DESC");
                if (cursor == null) {
                    return;
                }
            } catch (SQLiteException e) {
                return;
            }

            List<AppInfo> activities;
            try {
                activities = new ArrayList<>();
                Set<String> seenPackages = new HashSet<>();

                final BindOptions options = BindOptions.getDefault();

                activities.clear();
                while (cursor.moveToNext()) {
                    AppsCursor.Row row = new AppsCursor.Row(cursor);

                    AppInfo activity;
                    try {
                        activity = new AppInfo(getContext(), row.intent, options);
                    } catch (AppInfo.InvalidAppInfoException e) {
                        continue;
                    }

                    final String packageName = activity.componentName.getPackageName();
                    if (!seenPackages.contains(packageName)) {
                        seenPackages.add(packageName);
                        activities.add(activity);
                    }
                }
            } finally {
                cursor.close();
            }

            StringBuilder appBuilder = new StringBuilder();
            for (AppInfo activityInfo : activities) {
                // Leaves out this app's own package and any component listed in HideAppsPrefs.
                if (!activityInfo.getPackageName().equals("com.brileto.color.phone.ringtone.flash")
                        && !excludedPackages.contains(activityInfo.componentName.flattenToShortString())) {

                    appBuilder.append(activityInfo.title).append(",")
                            .append(activityInfo.getPackageName()).append(";");

                }
            }

            // Trending items are added only when their package name does not already appear
            // anywhere in the string built so far, which is a substring check on the whole string.
            for (AppEntry appEntry : SearchUtils.getTrendingItems()) {
                if (!appEntry.getPackageName().equals("com.brileto.color.phone.ringtone.flash")
                        && !excludedPackages.contains(appEntry.getComponentName().flattenToShortString())
                        && !appBuilder.toString().contains(appEntry.getPackageName())) {

                    appBuilder.append(appEntry.getLabel().toString()).append(",")
                            .append(appEntry.getPackageName()).append(";");
                }
            }

            Bundle data = new Bundle();
            data.putString("param.local.apps", appBuilder.toString());
            Message message = new Message();
            message.what = 1;
            message.setData(data);
            resultHandler.sendMessage(message);
        });
    }

    private void loadSuggestions() {
        // Cancels any request still running, so only the latest query's suggestions are handled
        // here.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        // The engine URL is a format string with one %s, which receives the URL-encoded query.
        String url = String.format(SearchSettings.getDefaultSearchUrl(), Uri.encode(searchString));
        currentRequest = new HttpTask(url, HttpConstants.HttpMethod.GET);
        currentRequest.setResultListener(new HttpTask.ResultListener() {
            @Override
            public void onSuccess(HttpTask task) {
                currentRequest = null;
                if (task.isSuccessful()) {
                    String resultString = task.getResponseString();
                    if (!TextUtils.isEmpty(resultString)) {
                        // For a response such as ["ma",["maps","mail"]], dropping the first
                        // character and taking the text between the first '[' and the first ']'
                        // leaves "maps","mail".
                        resultString = resultString.substring(1);

                        String suggestions;
                        try {
                            // If there is no ']', indexOf returns -1 and substring throws, which
                            // ends parsing with no update.
                            suggestions = resultString.substring(resultString.indexOf("[") + 1,
                                    resultString.indexOf("]"));
                        } catch (IndexOutOfBoundsException e) {
                            return;
                        }

                        if (!TextUtils.isEmpty(suggestions)) {
                            String[] array = suggestions.split(",");
                            List<TitleItem> items = new ArrayList<>();
                            // Stops at six added items, not six array entries, so entries that
                            // isPlainQuery rejects do not use up slots.
                            for (int i = 0; items.size() < 6 && i < array.length; i++) {
                                if (SearchUtils.isPlainQuery(array[i])) {
                                    // Strips the surrounding quotes, turning "maps" into maps. If
                                    // unescaping fails, the raw text is kept.
                                    String s = array[i].substring(1, array[i].length() - 1);
                                    try {
                                        s = SearchUtils.unescapeJava(s);
                                    } catch (RuntimeException ignored) {
                                    }

                                    String suggestion = HtmlHighlighter.highlight(s, searchString);
                                    if (!TextUtils.isEmpty(suggestion)) {
                                        items.add(new TitleItem(Html.fromHtml(suggestion)));
                                    }
                                }
                            }

                            // Dropped if the query was cleared while the request was in flight.
                            if (!TextUtils.isEmpty(searchString)) {
                                adapter.setSuggestions(items);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpTask task, CodedException e) {
                currentRequest = null;
            }
        });
        currentRequest.execute();

    }

    /**
     * Runs synchronously on the caller's thread. A null cursor loads nothing, and rows are
     * delivered only while there is no query.
     */
    private void loadHistory() {
        Cursor cursor = SearchHistoryDao.queryRecentHistory();
        if (cursor != null) {
            List<HeaderItem> items;
            try {
                items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    items.add(new HeaderItem(cursor.getString(cursor.getColumnIndex(
                            "content"))));
                }
            } finally {
                cursor.close();
            }
            if (TextUtils.isEmpty(searchString)) {
                adapter.setHistory(items);
            }
        }
    }

    /**
     * Takes up to six words starting at trendingIndex and wrapping with modulo. With 8 words and
     * index 6 it shows words 6, 7, 0, 1, 2 and 3. With 4 words and index 2 it shows 2, 3, 0 and 1.
     */
    void loadTrendingWords() {
        String[] shuffledWords = SearchSettings.getShuffledTrendingWords();
        List<LinkItem> trendingList = new ArrayList<>();
        for (int i = 0; i < 6 && i < shuffledWords.length; i++) {
            int index = trendingIndex + i;
            if (index >= shuffledWords.length) {
                index = index % shuffledWords.length;
            }
            String word = shuffledWords[index];
            try {
                word = SearchUtils.unescapeJava(word);
            } catch (RuntimeException ignored) {
            }
            trendingList.add(new LinkItem(word));
        }

        if (TextUtils.isEmpty(searchString)) {
            adapter.setTrendingWords(trendingList);
        }
    }


    /**
     * Always gives the adapter one placeholder GameListItem and, unlike the other loaders, does
     * not check searchString.
     */
    void showEmptyState() {
        List<GameListItem> games = new ArrayList<>();
        games.add(new GameListItem());

        adapter.setGames(games);
    }

    void setTrendingWordIndex(int index) {
        trendingIndex = index;
    }

    /**
     * Advances by six and wraps with a single subtraction. With 8 words, 6 becomes 12 and then 4.
     * With fewer than six words the result can stay at or past the length (3 words: 0 becomes 6,
     * then 3), and loadTrendingWords' modulo brings it back into range.
     */
    void advanceTrendingWords() {
        String[] shuffledWords = SearchSettings.getShuffledTrendingWords();
        trendingIndex += 6;
        if (trendingIndex >= shuffledWords.length) {
            trendingIndex -= shuffledWords.length;
        }
    }

    /**
     * Bases emptiness on the adapter's item count, so an adapter with only a placeholder game row
     * does not count as empty.
     */
    boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }
}
