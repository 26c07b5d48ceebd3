package com.brileto.color.phone.ringtone.flash;

import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a config map that the app ships as an asset. A config is a JSON object; a missing asset,
 * or one that is not plain JSON (the maker's encoded config format is not decoded), gives an empty
 * map.
 */
public class AssetReader {
    private static final String TAG = "AssetReader";

    @SuppressWarnings("unchecked")
    public static Map<String, ?> readMap(AssetManager assets, String fileName) {
        String text = readText(assets, fileName);
        if (text != null) {
            try {
                return (Map<String, ?>) RemoteConfig.toJava(new JSONObject(text));
            } catch (JSONException e) {
                Logger.debug(TAG, fileName + " is not a JSON config");
            }
        }
        return new HashMap<String, Object>();
    }

    static String readText(AssetManager assets, String fileName) {
        if (assets == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = assets.open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug(TAG, "no asset " + fileName);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
