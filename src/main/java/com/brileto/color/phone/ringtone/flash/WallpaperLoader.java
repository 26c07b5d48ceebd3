package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The online wallpaper catalogue. Its server is the setting Application/Wallpaper/ServerUrl of the
 * remote config (none by default: the lists stay empty); {ServerUrl}/wallpapers answers
 * {"categories":[{"name":"Hot","layout":3,"wallpapers":[{"id","title","image","video","type"}]}]}
 * (layout: the grid kind of ItemAdapterFactory, 2 columns when absent). Pictures and
 * preview videos are read from the addresses the catalogue gives. Results come on the main thread.
 */
public class WallpaperLoader {

    /** Receives the wallpapers of a list. */
    public interface Listener {
        void onLoaded(List<WallpaperInfo> contents);

        void onEmpty();
    }

    /** Receives the categories of the catalogue, in its order (empty when it can't be had). */
    public interface CatalogueListener {
        void onCatalogue(List<String> categories);
    }

    /** Receives the local file of a preloaded video. */
    public interface PreloadCallback {
        void onReady(String localPath);
    }

    /** Receives a decoded picture, or null. */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    private static final WallpaperLoader INSTANCE = new WallpaperLoader();

    private Map<String, List<WallpaperInfo>> catalogue;
    private Map<String, Integer> layouts = Collections.emptyMap();

    public static WallpaperLoader getInstance() {
        return INSTANCE;
    }

    /** Loads the catalogue (again) and reports its categories. */
    public void loadCatalogue(final CatalogueListener listener) {
        ThreadUtils.runInBackground(() -> {
            Map<String, Integer> loadedLayouts = new LinkedHashMap<>();
            Map<String, List<WallpaperInfo>> loaded = fetchCatalogue(loadedLayouts);
            synchronized (this) {
                catalogue = loaded;
                layouts = loadedLayouts;
            }
            final List<String> names = new ArrayList<>(loaded.keySet());
            ThreadUtils.runOnMainThread(() -> listener.onCatalogue(names));
        });
    }

    /** Reports the wallpapers of a category of the loaded catalogue. */
    public void load(String category, Listener listener) {
        List<WallpaperInfo> list;
        synchronized (this) {
            list = catalogue == null ? null : catalogue.get(category);
        }
        if (list == null || list.isEmpty()) {
            listener.onEmpty();
        } else {
            listener.onLoaded(new ArrayList<>(list));
        }
    }

    /** The grid kind (ItemAdapterFactory type) of a category of the loaded catalogue. */
    public synchronized int getLayout(String category) {
        Integer layout = layouts.get(category);
        return layout == null ? 0 : layout;
    }

    /** Downloads a preview video once into the cache and reports its file. */
    public void preload(final String url, final PreloadCallback callback) {
        ThreadUtils.runInBackground(() -> {
            File dir = new File(AppContext.getContext().getCacheDir(), "wallpaper_videos");
            File file = new File(dir, Integer.toHexString(url.hashCode()));
            try {
                if (!file.isFile()) {
                    dir.mkdirs();
                    byte[] data = read(url);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
                final String path = file.getAbsolutePath();
                ThreadUtils.runOnMainThread(() -> callback.onReady(path));
            } catch (IOException e) {
                Logger.warn("WallpaperLoader", "preload failed: " + url);
            }
        });
    }

    /** Reads and decodes a full-size picture. */
    public void loadBitmap(final String url, final BitmapCallback callback) {
        ThreadUtils.runInBackground(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = read(url);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                Logger.warn("WallpaperLoader", "picture failed: " + url);
            }
            final Bitmap result = bitmap;
            ThreadUtils.runOnMainThread(() -> callback.onBitmap(result));
        });
    }

    private Map<String, List<WallpaperInfo>> fetchCatalogue(Map<String, Integer> layoutsOut) {
        String server = RemoteConfig.getString("", "Application", "Wallpaper", "ServerUrl");
        if (TextUtils.isEmpty(server)) {
            return Collections.emptyMap();
        }
        Map<String, List<WallpaperInfo>> result = new LinkedHashMap<>();
        try {
            JSONArray categories = new JSONObject(new String(read(server + "/wallpapers"), "UTF-8"))
                    .optJSONArray("categories");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JSONArray items = category.optJSONArray("wallpapers");
                List<WallpaperInfo> list = new ArrayList<>();
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    list.add(new WallpaperInfo(item.optInt("type"), item.optString("title"),
                            item.optString("image"), item.optString("video", null), item.optString("id", null)));
                }
                result.put(category.getString("name"), list);
                layoutsOut.put(category.getString("name"), category.optInt("layout", 0));
            }
        } catch (Exception e) {
            Logger.warn("WallpaperLoader", "catalogue failed: " + e);
        }
        return result;
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
