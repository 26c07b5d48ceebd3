/*
 * Keeps short-lived install records in PreferenceStore under one key, where each record is a
 * string "package/source/expiresAt" and several strings share that key. Saving first deletes every
 * record for the same package, so each package has at most one. stopTracking and clearExpired read
 * the strings back through InstallRecord.parse and delete matches by package name. Writes hold the
 * class lock, the same lock the static synchronized methods use.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/**
 * Tracks app installations in preferences; each record expires after 30 minutes.
 */
public final class InstallTracker {
    private static final String TAG = InstallTracker.class.getSimpleName();

    public static void startTracking(String packageName, String source) {
        // An empty or null package name is ignored and nothing is stored.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Logger.info(TAG, "startTracking: " + packageName + ", " + source);

        saveRecord(packageName, source);
    }

    public static synchronized void stopTracking(String packageName) {
        // Only records that have not expired trigger removal here; older ones are left for
        // clearExpired.
        loadRecords().filter(i -> !i.isExpired() && TextUtils.equals(i.packageName, packageName))
                .forEach(i -> removeRecords(i.packageName));
    }

    public static synchronized void clearExpired() {
        loadRecords().filter(InstallRecord::isExpired)
                .forEach(i -> removeRecords(i.packageName));
    }

    private static void saveRecord(String packageName, String source) {
        PreferenceStore store = PreferenceStore.getInstance();
        // 30 * 60 * 1000 = 1,800,000 ms, so a record saved at time T expires at T + 1,800,000.
        final long expires = System.currentTimeMillis() + 30 * 60 * 1000L;
        final String record = new InstallRecord(packageName, source, expires).toString();

        // The remove and the put run under one lock, so concurrent saves for the same package
        // cannot leave two records.
        synchronized (InstallTracker.class) {
            // firstly, remove records with same packageName.
            removeRecords(packageName);

            // Stored as "package/source/expiresAt", matching InstallRecord.toString.
            store.putString("app_installation_tracker", record);
        }
    }

    private static ListUtils<InstallRecord> loadRecords() {
        // Strings that do not parse become null and are dropped, so callers only see well-formed
        // records.
        return ListUtils.wrap(PreferenceStore.getInstance().getString("app_installation_tracker"))
                .map(InstallRecord::parse)
                .filter(i -> i != null);
    }

    private static void removeRecords(String packageName) {
        PreferenceStore store = PreferenceStore.getInstance();

        ListUtils.wrap(store.getString("app_installation_tracker"))
                .filter(i -> {
                    String[] splits = i.split("/");
                    // Only three-part strings are removed; a package or source that contains "/"
                    // gives more parts and is never matched.
                    return splits.length == 3
                            && TextUtils.equals(splits[0], packageName);
                })
                .forEach(i -> store.remove("app_installation_tracker", i));
    }

    static class InstallRecord {
        String packageName;
        String source;
        long expiresAt;

        InstallRecord(String packageName, String source, long expiresAt) {
            this.packageName = packageName;
            this.source = source;
            this.expiresAt = expiresAt;
        }

        boolean isExpired() {
            // Strictly greater, so a record is still live at the exact millisecond it expires.
            return System.currentTimeMillis() > expiresAt;
        }

        static InstallRecord parse(String str) {
            // A string that does not split into exactly three parts, or whose last part is not a
            // long, yields null.
            String[] splits = str.split("/");
            if (splits.length == 3) {
                try {
                    return new InstallRecord(splits[0], splits[1], Long.valueOf(splits[2]));
                } catch (NumberFormatException e) {
                    // skip wrong format.
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return packageName + "/" + source + "/" + Long.toString(expiresAt);
        }
    }

}
