/*
 * Matches a query against each app's section id and reports the matching component keys through a
 * callback. Filtering runs synchronously inside search, and the callback is posted to the Handler
 * made in the constructor, so it runs on that thread's Looper.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AppSearchBase {

    protected final List<AppInfo> allApps;
    protected final Handler handler;
    /**
     * Splits on runs of whitespace, Java space characters or a literal pipe, because inside a
     * character class the pipe is an ordinary symbol.
     */
    protected static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");

    public AppSearchBase(List<AppInfo> allApps) {
        this.allApps = allApps;
        this.handler = new Handler();
    }

    /**
     * Any score above zero keeps the app, and the query terms arrive already lower-cased.
     */
    public abstract int matchScore(CharSequence sectionKey, String[] queryTerms);

    public void cancelPending(boolean resetCache) {
        if (resetCache) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void search(String query, final AllAppsPresenter.Listener callback) {
        // A null query reports an empty result with an empty query string at once, without going
        // through the handler.
        if (query == null) {
            callback.onResult("", new ArrayList<ComponentKey>(0));
            return;
        }
        final ArrayList<ComponentKey> result = filterApps(query);

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(query, result);
            }
        });
    }

    protected ArrayList<ComponentKey> filterApps(String query) {
        query = query.toLowerCase();
        final String[] queryTerms = SEPARATOR_PATTERN.split(query);
        final ArrayList<ComponentKey> result = new ArrayList<>();

        for (AppInfo info : allApps) {
            if (matchScore(info.sectionId, queryTerms) > 0) {
                result.add(info.getComponentKey());
            }
        }
        return result;
    }
}
