/*
 * Reads and writes the minus-one page's per-card switches and orders in one private
 * SharedPreferences file; the region answers are a constant true. Every getter falls back to a
 * default while its key is unset: switches default to on, and orders run from 11 for the clean
 * center down to 1 for wallpaper. Each setter writes one key through apply, so the new value reads
 * back at once while the disk write happens in the background.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The minus-one page's card settings (master switch; for each card whether it is offered, shown,
 * and its order, the highest order on top) and the ad region check of the six-in-one placement.
 */
public class AdRegionCheck {

    private static final String PREFS = "minus_one_page_prefs";

    /**
     * Looked up on each call from the context AppContextHolder2 holds, so that context must be set
     * before any preference-backed method here runs.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** No region list is configured in this app, so every region is allowed. */
    public static boolean isRegionOk() {
        return true;
    }

    /**
     * Gives the same answer as isRegionOk, under the other name callers use.
     */
    public static boolean isAllowed() {
        return isRegionOk();
    }

    /**
     * Key "master_enabled"; reads true until setMasterEnabled(false) has been called.
     */
    public static boolean isMasterEnabled() {
        return prefs().getBoolean("master_enabled", true);
    }

    public static void setMasterEnabled(boolean enabled) {
        prefs().edit().putBoolean("master_enabled", enabled).apply();
    }

    /**
     * Each card's availability is a constant true; only its enabled switch and its order come from
     * preferences.
     */
    public static boolean isCleanCenterAvailable() {
        return true;
    }

    public static boolean isCleanCenterEnabled() {
        return prefs().getBoolean("clean_center_enabled", true);
    }

    public static void setCleanCenterEnabled(boolean enabled) {
        prefs().edit().putBoolean("clean_center_enabled", enabled).apply();
    }

    public static int getCleanCenterOrder() {
        // 11 is the highest default order, so the clean center card sits on top until some order
        // is stored.
        return prefs().getInt("clean_center_order", 11);
    }

    public static void setCleanCenterOrder(int order) {
        // Stores the value as given; the other cards' orders are not shifted to make room.
        prefs().edit().putInt("clean_center_order", order).apply();
    }

    public static boolean isMostAppsAvailable() {
        return true;
    }

    public static boolean isMostAppsEnabled() {
        return prefs().getBoolean("most_apps_enabled", true);
    }

    public static void setMostAppsEnabled(boolean enabled) {
        prefs().edit().putBoolean("most_apps_enabled", enabled).apply();
    }

    public static int getMostAppsOrder() {
        // Default 10, one below the clean center, so most apps is second by default.
        return prefs().getInt("most_apps_order", 10);
    }

    public static void setMostAppsOrder(int order) {
        prefs().edit().putInt("most_apps_order", order).apply();
    }

    public static boolean isLuckyAvailable() {
        return true;
    }

    public static boolean isLuckyEnabled() {
        return prefs().getBoolean("lucky_enabled", true);
    }

    public static void setLuckyEnabled(boolean enabled) {
        prefs().edit().putBoolean("lucky_enabled", enabled).apply();
    }

    public static int getLuckyOrder() {
        // Default 9 puts the lucky card third from the top by default.
        return prefs().getInt("lucky_order", 9);
    }

    public static void setLuckyOrder(int order) {
        prefs().edit().putInt("lucky_order", order).apply();
    }

    public static boolean isNotesAvailable() {
        return true;
    }

    public static boolean isNotesEnabled() {
        return prefs().getBoolean("notes_enabled", true);
    }

    public static void setNotesEnabled(boolean enabled) {
        prefs().edit().putBoolean("notes_enabled", enabled).apply();
    }

    public static int getNotesOrder() {
        // Default 8, fourth from the top until reordered.
        return prefs().getInt("notes_order", 8);
    }

    public static void setNotesOrder(int order) {
        prefs().edit().putInt("notes_order", order).apply();
    }

    public static boolean isPopularGamesAvailable() {
        return true;
    }

    public static boolean isPopularGamesEnabled() {
        return prefs().getBoolean("popular_games_enabled", true);
    }

    public static void setPopularGamesEnabled(boolean enabled) {
        prefs().edit().putBoolean("popular_games_enabled", enabled).apply();
    }

    public static int getPopularGamesOrder() {
        // Default 7, fifth from the top.
        return prefs().getInt("popular_games_order", 7);
    }

    public static void setPopularGamesOrder(int order) {
        prefs().edit().putInt("popular_games_order", order).apply();
    }

    public static boolean isWeatherAvailable() {
        return true;
    }

    public static boolean isWeatherEnabled() {
        return prefs().getBoolean("weather_enabled", true);
    }

    public static void setWeatherEnabled(boolean enabled) {
        prefs().edit().putBoolean("weather_enabled", enabled).apply();
    }

    public static int getWeatherOrder() {
        // Default 6. For example, storing 12 through setWeatherOrder lifts weather above the clean
        // center's default of 11.
        return prefs().getInt("weather_order", 6);
    }

    public static void setWeatherOrder(int order) {
        prefs().edit().putInt("weather_order", order).apply();
    }

    public static boolean isEmojiAvailable() {
        return true;
    }

    public static boolean isEmojiEnabled() {
        return prefs().getBoolean("emoji_enabled", true);
    }

    public static void setEmojiEnabled(boolean enabled) {
        prefs().edit().putBoolean("emoji_enabled", enabled).apply();
    }

    public static int getEmojiOrder() {
        // Default 5, sixth from the top.
        return prefs().getInt("emoji_order", 5);
    }

    public static void setEmojiOrder(int order) {
        prefs().edit().putInt("emoji_order", order).apply();
    }

    public static boolean isContactsAvailable() {
        return true;
    }

    public static boolean isContactsEnabled() {
        return prefs().getBoolean("contacts_enabled", true);
    }

    public static void setContactsEnabled(boolean enabled) {
        prefs().edit().putBoolean("contacts_enabled", enabled).apply();
    }

    public static int getContactsOrder() {
        // Default 4, seventh from the top.
        return prefs().getInt("contacts_order", 4);
    }

    public static void setContactsOrder(int order) {
        prefs().edit().putInt("contacts_order", order).apply();
    }

    public static boolean isPhoneUsageAvailable() {
        return true;
    }

    public static boolean isPhoneUsageEnabled() {
        return prefs().getBoolean("phone_usage_enabled", true);
    }

    public static void setPhoneUsageEnabled(boolean enabled) {
        prefs().edit().putBoolean("phone_usage_enabled", enabled).apply();
    }

    public static int getPhoneUsageOrder() {
        // Default 3, eighth from the top.
        return prefs().getInt("phone_usage_order", 3);
    }

    public static void setPhoneUsageOrder(int order) {
        prefs().edit().putInt("phone_usage_order", order).apply();
    }

    public static boolean isCallFlashAvailable() {
        return true;
    }

    public static boolean isCallFlashEnabled() {
        return prefs().getBoolean("call_flash_enabled", true);
    }

    public static void setCallFlashEnabled(boolean enabled) {
        prefs().edit().putBoolean("call_flash_enabled", enabled).apply();
    }

    public static int getCallFlashOrder() {
        // Default 2, just above wallpaper.
        return prefs().getInt("call_flash_order", 2);
    }

    public static void setCallFlashOrder(int order) {
        prefs().edit().putInt("call_flash_order", order).apply();
    }

    public static boolean isWallpaperAvailable() {
        return true;
    }

    public static boolean isWallpaperEnabled() {
        return prefs().getBoolean("wallpaper_enabled", true);
    }

    public static void setWallpaperEnabled(boolean enabled) {
        prefs().edit().putBoolean("wallpaper_enabled", enabled).apply();
    }

    public static int getWallpaperOrder() {
        // Default 1, the lowest default, so the wallpaper card stays at the bottom until
        // reordered.
        return prefs().getInt("wallpaper_order", 1);
    }

    public static void setWallpaperOrder(int order) {
        prefs().edit().putInt("wallpaper_order", order).apply();
    }
}
