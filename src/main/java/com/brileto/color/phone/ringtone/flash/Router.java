/*
 * Builds and starts page navigations inside the app. getInstance returns one shared Router that
 * holds the application context. That Router is made by init or, when init was never called, from
 * AppContextHolder2. path() returns a Route that gathers Bundle extras through chained put calls,
 * and go() turns the path into a view intent aimed at this app's own activities.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The app shell's page router: a path such as "/horoscope/detail" opens the activity whose
 * intent filter takes the view URI "<package>://router<path>", with the put values as extras.
 */
public class Router {

    private static Router instance;
    private final Context context;

    private Router(Context context) {
        // Only the application context is kept, so a Router held in the static field does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Router(context);
        }
    }

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router(AppContextHolder2.getContext());
        }
        return instance;
    }

    public Route path(String path) {
        return new Route(path);
    }

    public class Route {
        private final String path;
        private final Bundle extras = new Bundle();

        Route(String path) {
            this.path = path;
        }

        public Route putInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Route putString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public boolean go() {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getPackageName() + "://router" + path));
            // Limits resolution to this app's activities, so another app's filter for the same URI
            // cannot take the page.
            intent.setPackage(context.getPackageName());
            intent.putExtras(extras);
            // The start comes from the application context rather than an activity, which Android
            // only allows with this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                // When no activity of this app takes the URI, go() logs it and returns false
                // instead of throwing.
                return true;
            } catch (ActivityNotFoundException e) {
                Logger.debug("Router", "no page for " + path);
                return false;
            }
        }
    }
}
