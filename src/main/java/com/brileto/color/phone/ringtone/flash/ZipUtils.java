/*
 * Extracts a zip archive into a destination directory. Each entry name is first checked against
 * the external storage root, and some names are skipped by their first character. The first path
 * segment is dropped, and the resulting target is checked to lie inside the destination before a
 * directory is created or the entry's bytes are copied. Any check that fails throws
 * SecurityException and ends the whole extraction.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Read once when the class loads; verifyEntryPath compares resolved entry names against it.
     */
    public static final String externalStorageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void unzip(String zipPath, String dstPath) throws ZipException, IOException {
        File file = new File(zipPath);
        File zipDir = new File(dstPath);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }

        ZipFile zip = new ZipFile(file);
        try {
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // Runs before the skip check, so even an entry that would be skipped can abort the
            // extraction; the outer finally block still closes the archive.
            verifyEntryPath(zipEntryName);
            if (!isSafeEntry(zipEntryName)) {
                continue;
            }

            // Drop the first path segment of the entry
            int firstSeperatorIndex = zipEntryName.indexOf(File.separator);
            // Example: "theme/res/a.png" becomes "res/a.png". A name with no separator, or whose
            // only separator is its last character as in "theme/", is kept whole.
            if (firstSeperatorIndex > 0 && firstSeperatorIndex + 1 < zipEntryName.length()) {
                zipEntryName = zipEntryName.substring(firstSeperatorIndex + 1);
            }
            String targetFilePath = dstPath + File.separator + zipEntryName;
            Log.d("ZIP", "unzip:" + targetFilePath);
            File targetFile = new File(targetFilePath);
            ensureInsideDir(zipDir, targetFile);
            if (entry.isDirectory()) {
                targetFile.mkdirs();
                continue;
            }
            // An existing file is not an error: FileOutputStream then truncates and overwrites it.
            if (!targetFile.exists()) {
                File parentFile = targetFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                targetFile.createNewFile();
            }

            // Opened before the inner try, so if getInputStream throws, the finally block still
            // closes it.
            OutputStream os = new FileOutputStream(targetFile);
            InputStream in = null;
            try {
                in = zip.getInputStream(entry);
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                os.close();
            }
        }
        } finally {
            zip.close();
        }
    }

    private static void ensureInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /a/out2 from passing the prefix test for
        // base /a/out.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath)) {
            throw new SecurityException("Zip entry is outside of the target dir: " + targetPath);
        }
    }

    // Entries starting with '_' or '.' are skipped
    private static boolean isSafeEntry(String entryName) {
        return entryName.charAt(0) != '_' && entryName.charAt(0) != '.';
    }

    public static void verifyEntryPath(String entryOutputPath) throws IOException {
        // The name is resolved under the storage root and canonicalized, which folds any ..
        // segments. With root /a/b, "../x" resolves to /a/x, fails the prefix test and throws.
        File entryFile = new File(externalStorageDir, entryOutputPath);
        String canonicalPath = entryFile.getCanonicalPath();
        if (!canonicalPath.startsWith(externalStorageDir)) {
            throw new SecurityException("Zip Path Traversal attack, visit https://support.google" +
                    ".com/faqs/answer/9294009!!!");
        }
    }
}
