package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Runs an upgrade step once after the app was updated: onUpgrade() compares the version this
 * upgrader last ran for (the first installed version on its first run) with the running version
 * and, when they differ, calls onUpgrade(old, current) and records the running version.
 */
public abstract class BaseUpgrader {
    private static final String PREFS = "upgraders";

    protected final Context context;

    public BaseUpgrader(Context context) {
        this.context = context;
    }

    protected abstract void onUpgrade(int oldVersion, int curVersion);

    public void onUpgrade() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = getClass().getName();
        int curVersion = AppContextHolder2.getCurrentVersionInfo().versionCode;
        int oldVersion = prefs.getInt(key, AppContextHolder2.getVersionInfo().versionCode);
        if (oldVersion != curVersion) {
            onUpgrade(oldVersion, curVersion);
        }
        prefs.edit().putInt(key, curVersion).apply();
    }

    /** Renames from to to; when renaming fails the content is copied and from deleted. */
    protected void moveFile(File from, File to) {
        if (from.renameTo(to)) {
            return;
        }
        try (java.io.InputStream in = new java.io.FileInputStream(from);
             java.io.OutputStream out = new java.io.FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return;
        }
        from.delete();
    }
}
