package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Theme download cache
 */
public class DownloadTaskCache{
    // Stores the keys of theme downloads and their download task IDs
    public static HashMap<String, Long> downloadIds = new HashMap<String, Long>(10);

    // Check download status: 2 while running or paused, 1 once completed, otherwise 0
    private static int queryStatus(Context context, String url){
        // Returns 0 for an unknown url, an id of zero or less, and any status other than paused,
        // running or successful, such as pending or failed.
        int result = 0;
        Long id = downloadIds.get(url);
        if(id != null && id > 0){
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            int downloadStatus = DownloadUtils.getDownloadStatus(dm, id);
            if(downloadStatus == DownloadManager.STATUS_PAUSED || downloadStatus == DownloadManager.STATUS_RUNNING){
                // Stands for a task which is still in progress
                result = 2;
            } else if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL){
                // Stands for a completed task, which no longer needs tracking
                downloadIds.remove(url);
                result = 1;
            }
        }
        return result;
    }

    // Whether the theme download is still in progress
    public static boolean isDownloaded(Context context, String url){
        // A query that finds the download successful also drops its entry from the map.
        return queryStatus(context, url) == 2;
    }

    // Save download task download Ids
    @SuppressLint("CommitPrefEdits")
    public static void save(Context context){
        Logger.debug("Theme to save");
        // An empty map writes nothing, so any previously saved string stays in place.
        if(!downloadIds.isEmpty()){
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, Long>> set = downloadIds.entrySet();
            for (Map.Entry<String, Long> entry : set) {
                // Stored as "key,id" pairs joined by spaces, e.g. {a=5, b=7} gives "a,5 b,7"; a
                // key holding a space or comma won't split back on restore.
                sb.append(entry.getKey()).append(",").append(entry.getValue()).append(" ");
            }
            SharedPreferences pref = context.getSharedPreferences(
                    DownloadTaskCache.class.getName(), Context.MODE_PRIVATE);
            pref.edit().putString("map", sb.toString().trim()).commit();
            Logger.debug("Theme save :" + sb.toString());
        }
    }

    // Restore Download task download ids
    public static void restore(Context context){
        SharedPreferences pref = context.getSharedPreferences(DownloadTaskCache.class.getName(),
                Context.MODE_PRIVATE);
        String data = pref.getString("map", "");
        Logger.debug("Theme restore :" + data);
        String[] entrys = data.split(" ");
        String[] entry;
        for (int i = 0; i < entrys.length; i++) {
            entry = entrys[i].split(",");
            if (entry.length == 2) {
                // Merges into the live map, overwriting equal keys; a non-numeric id throws
                // NumberFormatException.
                downloadIds.put(entry[0], Long.valueOf(entry[1]));
            }
        }

    }
}
