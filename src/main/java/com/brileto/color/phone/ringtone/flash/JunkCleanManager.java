/*
 * A process-wide singleton whose synchronized scan rebuilds junkItems from the file system and
 * whose clean deletes the selected entries of that list, keeps the unselected ones and records the
 * time that isFrozen checks. clean only acts on what the last scan found, so calling it before any
 * scan deletes nothing yet still starts the freeze window.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk cleaner: scan() finds app cache folders (Android/data/PKG/cache on external storage and
 * this app's own caches), apk files on external storage and known junk folders (path rules), and
 * keeps them as junk items; clean() deletes the selected ones and returns the bytes freed. For
 * 300 s after a clean the cleaner is "frozen" (the phone counts as clean).
 */
public class JunkCleanManager {

    /** Known junk folders under external storage. */
    static final String[] PATH_RULES = {"DCIM/.thumbnails", "LOST.DIR", "Download/.temp"};

    /**
     * depth 0 is the external root, so apk files are found in it and in folders up to four levels
     * below it.
     */
    private static final int MAX_DEPTH = 4;

    private static JunkCleanManager instance;

    private final List<JunkItem> junkItems = new ArrayList<>();
    /**
     * Volatile because isFrozen reads it without the lock; -1 means never cleaned. elapsedRealtime
     * keeps the window unaffected by wall-clock changes.
     */
    private volatile long lastCleanTime = -1;

    public static synchronized JunkCleanManager getInstance() {
        if (instance == null) {
            instance = new JunkCleanManager();
        }
        return instance;
    }

    public synchronized List<JunkItem> getJunkItems() {
        // A copy, so callers can iterate while scan or clean change the list.
        return new ArrayList<>(junkItems);
    }

    /** Bytes of junk found by the last scan that are still selected for cleaning. */
    public synchronized long getJunkSize() {
        long size = 0;
        for (JunkItem item : junkItems) {
            if (item.isSelected()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * E.g. cleaned at elapsed 1,000,000 ms: frozen until 1,300,000 ms.
     */
    public boolean isFrozen() {
        return lastCleanTime >= 0 && SystemClock.elapsedRealtime() - lastCleanTime < 300 * 1000L;
    }

    public synchronized List<JunkItem> scan() {
        // Every earlier item and its selection state is dropped.
        junkItems.clear();
        Context context = AppContextHolder2.getContext();
        File external = Environment.getExternalStorageDirectory();
        PackageManager pm = context.getPackageManager();

        // Keyed by package so that several caches of one app merge into a single item, in
        // install-list order.
        Map<String, AppJunkItem> appItems = new LinkedHashMap<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            String label = String.valueOf(pm.getApplicationLabel(app));
            List<File> caches = new ArrayList<>();
            if (external != null) {
                caches.add(new File(external, "Android/data/" + app.packageName + "/cache"));
            }
            if (app.packageName.equals(context.getPackageName())) {
                caches.add(context.getCacheDir());
                // The external cache dir can equal the Android/data path already added; skipping
                // it avoids counting it twice. A null dir adds nothing, as sizeOf returns 0.
                if (!caches.contains(context.getExternalCacheDir())) {
                    caches.add(context.getExternalCacheDir());
                }
            }
            for (File cache : caches) {
                long size = sizeOf(cache);
                // Missing or empty cache folders produce no item.
                if (size <= 0) {
                    continue;
                }
                HSAppJunkCache junk = new HSAppJunkCache(app.packageName, label, cache.getAbsolutePath(), size);
                AppJunkItem item = appItems.get(app.packageName);
                if (item == null) {
                    appItems.put(app.packageName, new AppJunkItem(junk));
                } else {
                    item.addCache(junk);
                }
            }
        }
        junkItems.addAll(appItems.values());

        if (external != null) {
            List<File> apks = new ArrayList<>();
            findApks(external, 0, apks);
            for (File apk : apks) {
                junkItems.add(new ApkJunkItem(new HSCommonFileCache(apk)));
            }
            for (String rule : PATH_RULES) {
                File dir = new File(external, rule);
                long size = sizeOf(dir);
                if (size > 0) {
                    junkItems.add(new PathJunkItem(new HSPathFileCache(dir.getAbsolutePath(), size)));
                }
            }
        }
        return new ArrayList<>(junkItems);
    }

    /** Deletes the selected junk and returns the bytes freed. */
    public synchronized long clean() {
        long freed = 0;
        List<JunkItem> kept = new ArrayList<>();
        for (JunkItem item : junkItems) {
            if (!item.isSelected()) {
                kept.add(item);
                continue;
            }
            if (item instanceof AppJunkItem) {
                for (HSAppJunkCache cache : ((AppJunkItem) item).getCaches()) {
                    freed += deleteContents(new File(cache.getPath()));
                }
            } else if (item instanceof ApkJunkItem) {
                File file = new File(((ApkJunkItem) item).getFileCache().getPath());
                // Read before deleting, since a deleted file reports length 0.
                long size = file.length();
                if (file.delete()) {
                    freed += size;
                }
            } else if (item instanceof PathJunkItem) {
                freed += deleteContents(new File(((PathJunkItem) item).getPathCache().getPath()));
            }
        }
        // Selected items leave the list even when some files failed to delete.
        junkItems.clear();
        junkItems.addAll(kept);
        lastCleanTime = SystemClock.elapsedRealtime();
        return freed;
    }

    private static void findApks(File dir, int depth, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable paths and non-folders.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders named Android are skipped at every depth, which keeps app data folders
                // out of the apk search.
                if (!f.getName().equals("Android")) {
                    findApks(f, depth + 1, out);
                }
            } else if (f.getName().toLowerCase().endsWith(".apk")) {
                out.add(f);
            }
        }
    }

    /**
     * Sums the lengths of all files below file; folders themselves add nothing.
     */
    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    /** Deletes what is inside the folder, keeps the folder, and returns the bytes deleted. */
    private static long deleteContents(File dir) {
        long freed = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                freed += deleteContents(f);
                // The emptied subfolder is removed too; its own failure is ignored and only file
                // bytes are counted.
                f.delete();
            } else {
                long size = f.length();
                if (f.delete()) {
                    freed += size;
                }
            }
        }
        return freed;
    }
}
