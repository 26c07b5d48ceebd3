/*
 * Reads and writes two Boolean flags, identity and development, through SettingStore; each save
 * stores the new value and returns whether it differs from the old one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * Хранилище флагов
 */
public class FlagPreferences {

    
    public static Boolean loadIdentityFlag(Context context) {
        return readFlag(SettingKey.IDENTITY_FLAG, context);
    }

    private static Boolean readFlag(SettingKey<Boolean> key, Context context) {
        // Passing null as the default lets callers tell an unset flag (null) from a stored false.
        return SettingStore.get(key, null, context);
    }

    // Сохраняет значение и сообщает, изменилось ли оно по сравнению с прежним
    private static boolean writeFlagAndCheckChanged(SettingKey<Boolean> key, Boolean value, Context context) {
        // The old value must be read before the put, or the comparison would see the new value.
        Boolean needFlag = readFlag(key, context);
        SettingStore.put(key, value, context);

        // With no previous value, the first save always counts as a change.
        return null == needFlag || needFlag != value;
    }

    public static boolean saveIdentityFlag(boolean identity, Context context) {
        return writeFlagAndCheckChanged(SettingKey.IDENTITY_FLAG, identity, context);
    }

    
    public static Boolean loadDevelopmentFlag(Context context) {
        return readFlag(SettingKey.DEVELOPMENT_FLAG, context);
    }

    public static boolean saveDevelopmentFlag(boolean isDevelopment, Context context) {
        return writeFlagAndCheckChanged(SettingKey.DEVELOPMENT_FLAG, isDevelopment, context);
    }
}
