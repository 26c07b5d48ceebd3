package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of EmptyRevealView, which its callers use as the remote config: each value is read from
 * RemoteConfig (the local config file), else the caller's default.
 */
public class BaseAnimatedView {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String... path) {
        return (List<T>) RemoteConfig.getList(path);
    }

    public static List<String> getStringList(String... path) {
        List<String> list = new ArrayList<>();
        for (Object item : RemoteConfig.getList(path)) {
            list.add(String.valueOf(item));
        }
        return list;
    }
}
