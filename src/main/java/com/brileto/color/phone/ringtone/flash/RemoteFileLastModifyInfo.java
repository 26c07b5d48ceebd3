/*
 * Keeps a remote file's Last-Modified value, ETag and a version string as one JSON string in
 * PrefsStore2, stored per name. load always returns an object: its fields stay null when nothing
 * is stored or the JSON fails to parse. A parse failure is also sent to ErrorReporter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器最新修改信息
 */
public class RemoteFileLastModifyInfo {
    String lastModified;
    String eTag;
    String desFileSdkVersion;

    private RemoteFileLastModifyInfo() {
    }

    public static RemoteFileLastModifyInfo load(Context context, String name) {
        RemoteFileLastModifyInfo info = new RemoteFileLastModifyInfo();
        String json = PrefsStore2.getString(context, name, "goldeneye.remote_file_last_modify_info", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString returns an empty string for a missing key, so stored JSON without a
                // field loads it as "" rather than null.
                info.lastModified = object.optString("lastModified");
                info.eTag = object.optString("eTag");
                info.desFileSdkVersion = object.optString("desFileSdkVersion");
                AdLogger.debug("GEConfig", "readFromDisk  lastModified  " + info.lastModified
                        + "  eTag  " + info.eTag
                        + "  desFileSdkVersion  " + info.desFileSdkVersion);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignore) {
                }
            }
        }
        return info;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out and read back
     * as "" by load. Returns null on a JSONException, in which case save writes nothing.
     */
    String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("lastModified", lastModified);
            object.put("eTag", eTag);
            object.put("desFileSdkVersion", desFileSdkVersion);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    void save(Context context, String name) {
        String json = toJson();
        if (json != null) {
            PrefsStore2.putString(context, name, "goldeneye.remote_file_last_modify_info", json);
        }
    }
}
