/*
 * Hides and restores the user's photos and videos. The static scan methods walk shared storage for
 * files by extension, and groupByFolder arranges such a list by folder. hideFiles moves each
 * chosen file into a private "safebox" directory under a time-stamped name. It records the pair
 * hidden path → original path in the "safe_box_files" preferences. That index is what
 * getHiddenFiles, getOriginalPath, unhideFiles and deleteFiles read or update, and each of them
 * changes an entry only after its file operation has succeeded.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.safebox.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The safe box: hiding a photo or video moves it from shared storage into the app's private
 * "safebox" folder (out of the gallery's reach, its media entry removed) and remembers where it came
 * from; unhiding moves it back and has the media scanner list it again.
 */
public class SafeBoxManager {

    public static final String FILE_TYPE_PHOTO = "FILE_TYPE_PHOTO";
    public static final String FILE_TYPE_VIDEO = "FILE_TYPE_VIDEO";

    private static final String PREFS = "safe_box_files";
    private static final String[] PHOTO_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};

    private static SafeBoxManager sInstance;

    public static synchronized SafeBoxManager getInstance() {
        if (sInstance == null) {
            sInstance = new SafeBoxManager();
        }
        return sInstance;
    }

    private static Context context() {
        return AppContextHolder.context;
    }

    private static SharedPreferences index() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The folder is created again on every call, so a move still has a target if it was removed;
     * mkdirs on an existing folder does nothing.
     */
    private static File safeDir() {
        File dir = new File(context().getFilesDir(), "safebox");
        dir.mkdirs();
        return dir;
    }

    // Device files

    public static List<FileInfo> getPhotoFiles() {
        return scan(PHOTO_EXTENSIONS);
    }

    public static List<FileInfo> getVideoFiles() {
        return scan(VIDEO_EXTENSIONS);
    }

    private static List<FileInfo> scan(String[] extensions) {
        List<FileInfo> result = new ArrayList<>();
        // Only the primary shared storage root is walked; a null root gives an empty list.
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            scanDir(root, extensions, result, 0);
        }
        Collections.sort(result);
        return result;
    }

    private static void scanDir(File dir, String[] extensions, List<FileInfo> out, int depth) {
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that cannot be read. The root is depth 0 and
        // subfolders down to depth 8 are listed; a folder at depth 9 returns here at once.
        if (children == null || depth > 8) {
            return;
        }
        for (File child : children) {
            // Names starting with a dot are skipped, files and folders alike, so the whole tree
            // under such a folder is left out.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scanDir(child, extensions, out, depth + 1);
            } else if (hasExtension(child.getName(), extensions)) {
                out.add(new FileInfo(child.getAbsolutePath(), child.getName(), child.length()));
            }
        }
    }

    private static boolean hasExtension(String name, String[] extensions) {
        // Lowercased with a fixed locale, so "IMG_1.JPG" matches "jpg" whatever the device
        // language. The dot is required, so "xjpg" does not match.
        String lower = name.toLowerCase(Locale.US);
        for (String ext : extensions) {
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /** Files grouped by their folder, folders in the order first met. */
    public static List<FolderEntry> groupByFolder(List<FileInfo> files) {
        Map<String, FolderEntry> folders = new LinkedHashMap<>();
        for (FileInfo file : files) {
            // A file without a parent path goes into a folder keyed by the empty string, whose
            // name is empty too.
            String parent = file.parentPath == null ? "" : file.parentPath;
            FolderEntry entry = folders.get(parent);
            if (entry == null) {
                entry = new FolderEntry(new File(parent).getName(), parent);
                folders.put(parent, entry);
            }
            entry.files.add(file);
        }
        return new ArrayList<>(folders.values());
    }

    // Hidden files

    /** Moves the files into the safe box. */
    public void hideFiles(List<FileInfo> files) {
        SharedPreferences.Editor editor = index().edit();
        for (FileInfo file : files) {
            File source = new File(file.path);
            // The target is named "<millis>_<name>". If that name is taken, the stamp rises by one
            // until it is free, e.g. 1000_a.jpg taken gives 1001_a.jpg. getDisplayTitle relies on
            // the underscore after the stamp.
            long stamp = System.currentTimeMillis();
            File target = new File(safeDir(), stamp + "_" + source.getName());
            while (target.exists()) {
                target = new File(safeDir(), ++stamp + "_" + source.getName());
            }
            if (moveFile(source, target)) {
                // The index entry is written only after a successful move, keyed by the hidden
                // path with the original path as value.
                editor.putString(target.getAbsolutePath(), source.getAbsolutePath());
                try {
                    // Removes the media entry for the old path, matched by its DATA column, so the
                    // missing file stops showing in media apps.
                    context().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{source.getAbsolutePath()});
                } catch (SecurityException e) {
                    // The entry is not the app's to delete: the scanner drops it for the missing file.
                    MediaScannerConnection.scanFile(context(), new String[]{source.getAbsolutePath()}, null, null);
                }
            }
        }
        // One synchronous commit writes the entries of the whole batch.
        editor.commit();
    }

    public void unhideFile(FileInfo file) {
        unhideFiles(Collections.singletonList(file));
    }

    private static boolean moveFile(File from, File to) {
        // When the rename fails, for example across file systems, the file is copied and the
        // source deleted instead.
        if (from.renameTo(to)) {
            return true;
        }
        // The copy fallback needs a real source file and never overwrites an existing target.
        if (!from.isFile() || to.exists()) {
            return false;
        }
        try {
            SafeMode.copyFile(from, to);
        } catch (IOException e) {
            // Removes a partial copy so a failed move leaves only the source.
            to.delete();
            return false;
        }
        if (!from.delete()) {
            // If the source cannot be deleted, the copy is removed again so the file is not left
            // in both places, and the caller sees a failed move.
            to.delete();
            return false;
        }
        return true;
    }

    /** Moves the files back where they were hidden from. */
    public void unhideFiles(List<FileInfo> files) {
        SharedPreferences.Editor editor = index().edit();
        List<String> restored = new ArrayList<>();
        for (FileInfo file : files) {
            // Files without an index entry were not hidden by the box and are skipped.
            String original = index().getString(file.path, null);
            if (original == null) {
                continue;
            }
            File target = new File(original);
            if (target.getParentFile() != null) {
                // The original folder may have been deleted since hiding, so it is created again.
                target.getParentFile().mkdirs();
            }
            if (moveFile(new File(file.path), target)) {
                // Only a moved file loses its entry; after a failed move the file stays in the box
                // and stays listed.
                editor.remove(file.path);
                restored.add(original);
            }
        }
        editor.commit();
        if (!restored.isEmpty()) {
            // One scan for all restored paths puts them back into the media library.
            MediaScannerConnection.scanFile(context(), restored.toArray(new String[0]), null, null);
        }
    }

    public void deleteFiles(List<FileInfo> files) {
        SharedPreferences.Editor editor = index().edit();
        for (FileInfo file : files) {
            // The entry is dropped when the file is deleted or was already gone; a file that still
            // exists after a failed delete keeps its entry.
            if (new File(file.path).delete() || !new File(file.path).exists()) {
                editor.remove(file.path);
            }
        }
        editor.commit();
    }

    /** The hidden files of a type ({@link #FILE_TYPE_PHOTO} or {@link #FILE_TYPE_VIDEO}). */
    public List<FileInfo> getHiddenFiles(String fileType) {
        // Any type other than FILE_TYPE_PHOTO lists videos.
        String[] extensions = FILE_TYPE_PHOTO.equals(fileType) ? PHOTO_EXTENSIONS : VIDEO_EXTENSIONS;
        List<FileInfo> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : index().getAll().entrySet()) {
            File hidden = new File(entry.getKey());
            // Entries whose file no longer exists are skipped here but stay in the index.
            if (hidden.exists() && hasExtension(hidden.getName(), extensions)) {
                result.add(new FileInfo(hidden.getAbsolutePath(), getDisplayTitle(hidden.getName()), hidden.length()));
            }
        }
        Collections.sort(result);
        return result;
    }

    /** Where a hidden file was hidden from. */
    public String getOriginalPath(FileInfo file) {
        // Null for a file without an index entry.
        return index().getString(file.path, null);
    }

    /** The name a hidden file had before it was hidden. */
    public String getDisplayTitle(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Returns everything after the first underscore, which for box names is the one after the
        // stamp: "1000_IMG_2.jpg" gives "IMG_2.jpg". A name without an underscore is returned
        // whole.
        int separator = fileName.indexOf('_');
        return separator >= 0 ? fileName.substring(separator + 1) : fileName;
    }
}
