/*
 * Chooses what the app drawer's bottom entrance shows: either a random built-in icon with a title,
 * or a picture URL taken from a merged pool of theme, 3D wallpaper and live wallpaper entries. All
 * state is static. currentTitle and currentPicName record which kind was chosen last: returning a
 * picture clears the title, and picking an icon clears the picture name. Each getEntrancePicUrl
 * call first reads the stored name/URL pair and then stores a new random pair, starting its
 * download into the image cache. clearEntrancePics empties the pool so the next rotation reloads
 * it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获得底部入口
 */
public class AppDrawerEntrance {

    private static Preferences2 preferences;
    /**
     * Maps picture name to URL. It is filled on first use and refilled whenever it is found empty.
     */
    private static Map<String, String> entrancePics;
    private static int[] entranceIcons;
    private static String[] entranceTitles;
    private static String currentTitle;
    private static String currentPicName;

    static {
        preferences = Preferences2.getInstance();
        entrancePics = new HashMap<>();
        currentPicName = "";
        currentTitle = "";

        // Icons and titles are parallel arrays: one random index picks both, so the two must keep
        // the same length and order.
        entranceIcons = new int[] {
                R.drawable.ic_theme,
                R.drawable.ic_live,
                R.drawable.ic_three_d,
                R.drawable.ic_wallpaper
        };
        entranceTitles = new String[] {
                "default",
                "live wallpaper",
                "3D wallpaper",
                "wallpaper"
        };
    }

    public static int pickRandomEntrance() {
        currentPicName = "";

        int key = ViewUtils.randomInt(entranceIcons.length);
        currentTitle = entranceTitles[key];
        return entranceIcons[key];
    }

    public static String getCurrentTitle() {
        return currentTitle;
    }

    public static String getEntrancePicUrl() {
        // Both are read before rotateEntrancePic overwrites them. The URL returned is therefore
        // the pair stored on the previous call, and the pair picked now is used next time.
        String url = preferences.getString("app_drawer_entrance_pic_url", "");
        String name = preferences.getString("app_drawer_entrance_pic_name", "");

        // 随机切换轮播
        rotateEntrancePic();

        // A picture is used only if its file is already in the image cache. Otherwise the result
        // is an empty string, and currentTitle and currentPicName are left unchanged.
        if (isValidPic(name) && !TextUtils.isEmpty(url) && ThemeImageCache.getInstance().isCached(url)) {
            currentTitle = "";
            currentPicName = name;
        } else {
            url = "";
        }
        return url;
    }

    private static void rotateEntrancePic() {
        if (entrancePics.isEmpty()) {
            entrancePics = loadEntrancePics();
        }
        if (!entrancePics.isEmpty()) {
            int index = ViewUtils.randomInt(entrancePics.size());
            // Name and URL are taken at the same index of two separate array copies of the map, so
            // they are paired by iteration position.
            String pic_url = String.valueOf(entrancePics.values().toArray()[index]);
            String pic_name = String.valueOf(entrancePics.keySet().toArray()[index]);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app_drawer_entrance_pic_name", pic_name);
            editor.putString("app_drawer_entrance_pic_url", pic_url);
            editor.apply();

            // Starts caching the new URL so that a later getEntrancePicUrl call can pass its
            // isCached check.
            if (!ThemeImageCache.getInstance().isCached(pic_url)) {
                ThemeImageCache.getInstance().cache(pic_url);
            }

        }
    }

    private static boolean isValidPic(String pic_name) {
        boolean valid = false;
        // An empty or null name is never valid.
        if (!TextUtils.isEmpty(pic_name)) {
            String ori_name;

            // The prefix is stripped before comparing, so "live_Ocean" compares as "Ocean". A name
            // equal to the current theme title or the current wallpaper name is rejected.
            if (pic_name.startsWith("3d_")) {
                ori_name = pic_name.substring("3d_".length());
            } else if (pic_name.startsWith("live_")) {
                ori_name = pic_name.substring("live_".length());
            } else {
                ori_name = pic_name;
            }

            if (!ori_name.equals(AppContext.getInstance().getCurrentTheme().title)) {
                AppContext.getInstance();
                if (!ori_name.equals(AppContext.getWallpaperName())) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    public static String getCurrentPicName() {
        return currentPicName;
    }

    /**
     * 获得壁纸列表
     */
    public static Map<String, String> loadEntrancePics() {
        Map<String, ?> picThemeList = ThemeManager.getEntranceThemes();
        Map<String, ?> pic3DList = ShareConfig.getMap("3DWallpapers", "AppDrawerEntrance");
        Map<String, ?> picLiveList = ShareConfig.getMap("LiveWallpapers", "AppDrawerEntrance");
        // Later maps overwrite earlier ones on the same key, so for a duplicate name the live
        // entry wins over 3D, and 3D wins over theme.
        return mergeMaps(picThemeList, pic3DList, picLiveList);
    }

    private static Map<String, String> mergeMaps(Map<String, ?>... maps) {
        Map<String, String> newMap = new HashMap<>();
        for (Map map : maps) {
            if (!map.isEmpty()) {
                Object[] values = map.values().toArray();
                Object[] keys = map.keySet().toArray();
                for (int i = 0; i < values.length; i++) {
                    // String.valueOf turns a null key or value into the text "null".
                    String key = String.valueOf(keys[i]);
                    String value = String.valueOf(values[i]);
                    newMap.put(key, value);
                }
            }
        }
        return newMap;
    }

    /**
     * 清除底部入口列表数据
     */
    public static void clearEntrancePics() {
        entrancePics.clear();
    }
}
