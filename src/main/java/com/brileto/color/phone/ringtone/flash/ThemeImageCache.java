package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Theme pictures (banners, icons, previews) downloaded from their URL into the app's files, one
 * file per URL, so screens can show them without the network.
 */
public class ThemeImageCache {
    private static ThemeImageCache instance;

    private final File dir;

    private ThemeImageCache() {
        this("theme_images");
    }

    /** A cache of its own in files/folder (clearCache of the theme pictures leaves it). */
    ThemeImageCache(String folder) {
        dir = new File(AppContextHolder2.getContext().getFilesDir(), folder);
    }

    public static synchronized ThemeImageCache getInstance() {
        if (instance == null) {
            instance = new ThemeImageCache();
        }
        return instance;
    }

    /** The file that holds (or will hold) the picture of url. */
    public File getFile(String url) {
        return new File(dir, keyOf(url));
    }

    public String getImagePath(String url) {
        return getFile(url).getAbsolutePath();
    }

    public boolean isCached(String url) {
        return getFile(url).exists();
    }

    public boolean contains(String url) {
        return isCached(url);
    }

    /** The cached picture of url, or null when it is not cached. */
    public Bitmap getBitmap(String url) {
        File file = getFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void removeBitmap(String url) {
        getFile(url).delete();
    }

    /** Downloads the picture of url in the background unless it is cached already. */
    public void cache(final String url) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!isCached(url)) {
                    fetch(url);
                }
            }
        });
    }

    /** Told on the main thread how a download() ended. */
    public interface Callback {
        void onSuccess(Download.Result code);

        void onFailure(Download.Result code);
    }

    /**
     * Downloads the picture of url in the background unless it is cached already, then tells
     * callback (the result's message is the picture's path, or why it failed).
     */
    public void download(final String url, final Callback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean ok = isCached(url) || fetch(url);
                final Download.Result result = new Download.Result(null, ok, ok ? getImagePath(url) : "download failed: " + url);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    /** Deletes every cached picture. */
    public synchronized void clearCache() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Downloads into a temporary file first, so a failed download leaves no partial picture. */
    boolean fetch(String url) {
        File target = getFile(url);
        File temp = new File(dir, target.getName() + ".tmp");
        dir.mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String keyOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
