package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files under the app's files/object_cache, one file per key.
 */
public class ObjectCache {

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "object_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static void write(Context context, String key, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            FeastLog.log("ObjectCache", "write " + key, e.toString());
        }
    }

    /**
     * Null when nothing is kept under the key or the file cannot be read.
     */
    public static Object read(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            FeastLog.log("ObjectCache", "read " + key, e.toString());
            return null;
        }
    }
}
