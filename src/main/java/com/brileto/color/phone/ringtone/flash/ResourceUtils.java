package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app's raw resources.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The bytes of raw resource id, or null when it is missing and quiet is true. */
    public static byte[] readRawResource(Context context, int id, boolean quiet) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            if (!quiet) {
                throw new RuntimeException(e);
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The JSON raw resource of that name as a map; empty when there is none. */
    public static Map<String, ?> readMap(Context context, String rawName) {
        Resources resources = context.getResources();
        // Resource file names are lower case.
        int id = resources.getIdentifier(rawName.toLowerCase(java.util.Locale.ENGLISH), "raw", context.getPackageName());
        if (id == 0) {
            return new HashMap<String, Object>();
        }
        byte[] bytes = readRawResource(context, id, true);
        return bytes == null ? new HashMap<String, Object>() : JsonUtils.toMap(new String(bytes));
    }
}
