/*
 * Keeps a preference list of tracked packages, each stored as a "package/label/expiry" string that
 * expires seven days after it was saved. trackApp replaces any earlier entry for the package and
 * can also pass the package to ActivityLauncher.ignorePackage. untrackApp drops a package that is
 * still unexpired, and clearTrackedApps drops expired entries. Reads parse each string and skip
 * malformed ones, while removal matches on the raw strings. Every change to the list runs while
 * holding the AppInstallTracker class lock.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/**
 * Tracks app installations in preferences; each entry expires after a week.
 */
public final class AppInstallTracker {


    static class Installation {
        String packageName;
        String label;
        long expiryTime;

        Installation(String packageName, String label, long expiryTime) {
            this.packageName = packageName;
            this.label = label;
            this.expiryTime = expiryTime;
        }

        boolean isExpired() {
            return System.currentTimeMillis() > expiryTime;
        }

        /**
         * The format is "package/label/expiry". It returns null on a missing separator or a
         * non-numeric expiry; the label is everything between the first and last "/".
         */
        static Installation parse(String str) {
            int first = str.indexOf('/');
            int last = str.lastIndexOf('/');
            // Two distinct separators are required: "pkg/5000" has first == last and yields null,
            // while in "pkg/My/App/5000" the label is "My/App".
            if (first < 0 || first == last) {
                return null;
            }
            try {
                return new Installation(str.substring(0, first), str.substring(first + 1, last),
                        Long.valueOf(str.substring(last + 1)));
            } catch (NumberFormatException ignore) {
            }
            return null;
        }

        @Override
        public String toString() {
            return packageName + "/" + label + "/" + Long.toString(expiryTime);
        }
    }


    public static void trackApp(String pkgName, String label) {
        trackApp(pkgName, label, false);
    }

    public static void trackApp(String pkgName, String label, boolean ignoreTrack) {
        if (!TextUtils.isEmpty(pkgName)) {
            if (ignoreTrack) {
                ActivityLauncher.ignorePackage(pkgName);
            }
            saveTrackedApp(pkgName, label);
        }
    }

    public static synchronized void untrackApp(String pkgName) {
        // Only unexpired entries trigger removal, but removeEntriesFor then drops every string for
        // that package, expired or not.
        loadTrackedApps().
                filter(code -> !code.isExpired() && TextUtils.equals(code.packageName, pkgName)).
                forEach(code -> removeEntriesFor(code.packageName));
    }



    public static synchronized void clearTrackedApps() {
        loadTrackedApps().
                filter(Installation::isExpired).
                forEach(code -> removeEntriesFor(code.packageName));
    }


    private static void saveTrackedApp(String pkgName, String label) {
        Preferences2 prefs = Preferences2.getDefault();
        // Expiry is now plus 1000*60*60*24*7 = 604,800,000 ms.
        Installation code = new Installation(pkgName, label, System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 7);
        synchronized (AppInstallTracker.class) {
            // Removing first means a second save for the same package replaces its entry rather
            // than adding another.
            removeEntriesFor(pkgName);
            prefs.addToList("tracked_app_installations", code.toString());
        }
    }

    private static ListUtils<Installation> loadTrackedApps() {
        return ListUtils.of(Preferences2.getDefault().getList("tracked_app_installations")).map(Installation::parse).filter(code -> code != null);
    }

    private static void removeEntriesFor(String pkgName) {
        Preferences2 prefs = Preferences2.getDefault();
        ListUtils.of(prefs
                .getList("tracked_app_installations"))
                .filter(line -> {
                    String[] tokens = line.split("/");
                    // Matching is done on the raw string, so an entry with a non-numeric expiry
                    // such as "pkg/x/abc" is still removed if it has at least three tokens.
                    return tokens.length >= 3 && TextUtils.equals(tokens[0], pkgName);
                })
                .forEach(installation -> prefs
                        .remove("tracked_app_installations", installation));
    }
}
