/*
 * Keeps every app lock setting in one private SharedPreferences file and reads it afresh on each
 * call through prefs(), so no cached copy can fall out of step. The password check (isPasswordSet
 * and the methods that return it) looks only at the password of the current lock type, so
 * switching type without setting the matching password turns the lock off. Locking pause and the
 * ignored package live only in static memory and start unset in each new process. Writers use
 * apply(), which updates the in-memory values at once and writes to disk later.
 */
package com.brileto.color.phone.ringtone.flash.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * App lock settings: the password (a pattern or a PIN, stored as entered), the locked apps, the
 * pause state and the intruder selfie options. Kept in the "app_lock" preferences.
 */
public class AppLockProvider {

    /**
     * Stored under lock_type. isPasswordSet tests only for LOCK_TYPE_PIN, so any other stored
     * value is treated as pattern.
     */
    public static final int LOCK_TYPE_PATTERN = 101;
    public static final int LOCK_TYPE_PIN = 102;

    private static final String PREFS = "app_lock";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_PATTERN = "pattern_password";
    private static final String KEY_PIN = "pin_password";
    private static final String KEY_LOCKED_APPS = "locked_apps";
    private static final String KEY_PATH_HIDDEN = "path_hidden";
    private static final String KEY_INTRUDER_ENABLED = "intruder_selfie_enabled";
    private static final String KEY_INTRUDER_CHANCE = "intruder_selfie_chance";
    private static final String KEY_INTRUDER_ALLOWED_TIMES = "intruder_allowed_times";
    private static final String KEY_INTRUDER_AVAILABLE = "intruder_selfies_available";
    private static final String KEY_NEW_SELFIE = "has_new_selfie";
    private static final String KEY_NEW_INTRUDER = "has_new_intruder";
    private static final String KEY_UNLOCKED_PATHS = "unlocked_paths";
    private static final String KEY_LAST_UNLOCKED = "last_unlocked";

    /**
     * volatile so a change made on one thread is seen by readers on others. Neither field is
     * saved, so both reset when the process restarts.
     */
    private static volatile boolean sLockingPaused;
    private static volatile String sIgnoredPackage;

    /**
     * AppContextHolder.context must be set before any call, since every getter and setter of a
     * stored value goes through here.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Password

    public static int getLockType() {
        // Defaults to pattern when nothing is stored yet.
        return prefs().getInt(KEY_LOCK_TYPE, LOCK_TYPE_PATTERN);
    }

    public static void setLockType(int lockType) {
        prefs().edit().putInt(KEY_LOCK_TYPE, lockType).apply();
    }

    /** The pad the lock screen shows: {@link #LOCK_TYPE_PATTERN} or {@link #LOCK_TYPE_PIN}. */
    public static int getInputMode() {
        return getLockType();
    }

    public static void setPattern(String pattern) {
        prefs().edit().putString(KEY_PATTERN, pattern).apply();
    }

    public static void setPin(String pin) {
        prefs().edit().putString(KEY_PIN, pin).apply();
    }

    public static String getPatternPassword() {
        return prefs().getString(KEY_PATTERN, "");
    }

    public static String getPinPassword() {
        return prefs().getString(KEY_PIN, "");
    }

    /**
     * Only the password of the current type counts: with type PIN and only a pattern stored, the
     * result is false.
     */
    public static boolean isPasswordSet() {
        return getLockType() == LOCK_TYPE_PIN ? !TextUtils.isEmpty(getPinPassword())
                : !TextUtils.isEmpty(getPatternPassword());
    }

    /** App lock is on once a password has been set. */
    public static boolean isAppLockEnabled() {
        return isPasswordSet();
    }

    public static boolean isOn() {
        return isAppLockEnabled();
    }

    /** Whether the pattern's path is hidden while drawing. */
    public static boolean isPathHidden() {
        return prefs().getBoolean(KEY_PATH_HIDDEN, false);
    }

    public static void setPathHidden(boolean hidden) {
        prefs().edit().putBoolean(KEY_PATH_HIDDEN, hidden).apply();
    }

    // Locked apps

    public static Set<String> getLockedApps() {
        // Copied because the set returned by getStringSet must not be changed in place. lockApp
        // and removeLock edit this copy and write the whole set back.
        return new HashSet<>(prefs().getStringSet(KEY_LOCKED_APPS, new HashSet<String>()));
    }

    /**
     * Adding a package that is already in the set leaves the set unchanged, but it is still
     * written back.
     */
    public static void lockApp(String packageName) {
        Set<String> apps = getLockedApps();
        apps.add(packageName);
        prefs().edit().putStringSet(KEY_LOCKED_APPS, apps).apply();
    }

    public static void removeLock(String packageName) {
        Set<String> apps = getLockedApps();
        apps.remove(packageName);
        prefs().edit().putStringSet(KEY_LOCKED_APPS, apps).apply();
    }

    /**
     * A null package is never locked. Each call reads the whole set from preferences.
     */
    public static boolean isLocked(String packageName) {
        return packageName != null && getLockedApps().contains(packageName);
    }

    /** A package that is let through (for example Settings while a permission is granted). */
    public static void setIgnoredPackage(String packageName) {
        sIgnoredPackage = packageName;
    }

    public static String getIgnoredPackage() {
        return sIgnoredPackage;
    }

    public static void pauseLocking() {
        sLockingPaused = true;
    }

    public static void resumeLocking() {
        sLockingPaused = false;
    }

    public static boolean isLockingPaused() {
        return sLockingPaused;
    }

    // Intruder selfie

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_INTRUDER_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_INTRUDER_ENABLED, enabled).apply();
    }

    /** Wrong entries before the intruder photo is taken. */
    public static int getChance() {
        // Two wrong entries by default; getMaxFailedAttempts returns the same value.
        return prefs().getInt(KEY_INTRUDER_CHANCE, 2);
    }

    public static void setChance(int chance) {
        prefs().edit().putInt(KEY_INTRUDER_CHANCE, chance).apply();
    }

    public static int getMaxFailedAttempts() {
        return getChance();
    }

    public static boolean shouldCountFailedAttempts() {
        // Counting needs the selfie feature enabled and the available flag, which defaults to true
        // until it is set false.
        return isEnabled() && prefs().getBoolean(KEY_INTRUDER_AVAILABLE, true);
    }

    public static void setIntruderSelfiesAvailable(boolean available) {
        prefs().edit().putBoolean(KEY_INTRUDER_AVAILABLE, available).apply();
    }

    public static int getIntruderAllowedTimes() {
        // Defaults to three when unset.
        return prefs().getInt(KEY_INTRUDER_ALLOWED_TIMES, 3);
    }

    public static void setIntruderAllowedTimes(int times) {
        prefs().edit().putInt(KEY_INTRUDER_ALLOWED_TIMES, times).apply();
    }

    public static void setHasNewSelfie(boolean hasNew) {
        prefs().edit().putBoolean(KEY_NEW_SELFIE, hasNew).apply();
    }

    public static boolean hasNewSelfie() {
        return prefs().getBoolean(KEY_NEW_SELFIE, false);
    }

    public static void setHasNewIntruder(boolean hasNew) {
        prefs().edit().putBoolean(KEY_NEW_INTRUDER, hasNew).apply();
    }

    /** An intruder photo was taken that the owner has not seen yet. */
    public static boolean hasNewIntruder() {
        return prefs().getBoolean(KEY_NEW_INTRUDER, false);
    }

    public static void markUnlocked(String path) {
        // Uses the same copy-and-write-back as the locked apps. A path that is already present is
        // not added twice.
        Set<String> paths = new HashSet<>(prefs().getStringSet(KEY_UNLOCKED_PATHS, new HashSet<String>()));
        paths.add(path);
        prefs().edit().putStringSet(KEY_UNLOCKED_PATHS, paths).apply();
    }

    public static void updateLastUnlocked(String path) {
        // Stores only the latest path, replacing any earlier one.
        prefs().edit().putString(KEY_LAST_UNLOCKED, path).apply();
    }
}
