/*
 * Keeps per-launch records (launch count, app version name and code, OS version) in a private
 * SharedPreferences file, and exposes the first, previous and current launch as static state.
 * loadLaunchInfo copies the two stored records once from an older preferences file and reads them
 * back. It then fills in whichever record is missing from the other and builds the current launch
 * with a count one higher than the stored last launch. initialize triggers that load at most once,
 * while init only records the application and session name without loading anything.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchTracker {
    private static Application application;
    private static LaunchInfo currentLaunch;
    private static LaunchInfo lastLaunch;
    private static LaunchInfo firstLaunch;

    /**
     * Stays empty until set through init or setSessionName.
     */
    private static String sessionName = "";

    private static boolean initialized = false;

    public static void setSessionName(String sessionName){
        LaunchTracker.sessionName = sessionName;
    }

    public static void init(Application application, String sessionName){
        setSessionName(sessionName);
        LaunchTracker.application = application;
    }

    public static void initialize(Application application){
        if (!initialized) {
            initialized = true;
            LaunchTracker.application = application;
            // Loading is skipped when currentLaunch already exists, for example after a direct
            // call to loadLaunchInfo.
            if(currentLaunch == null) {
                loadLaunchInfo(application);
            }
        }
    }

    public static Application getApplication(){
        return application;
    }

    public static String getSessionName(){
        return sessionName;
    }

    public static LaunchInfo getCurrentLaunch(){
        return currentLaunch;
    }

    public static LaunchInfo getLastLaunch(){
        return lastLaunch;
    }

    public static LaunchInfo getFirstLaunch(){
        return firstLaunch;
    }


    public static void loadLaunchInfo(Application application) {
        LaunchTracker.application = application;

        // Records are kept as JSON strings from LaunchInfo.toString, under fixed keys in the file
        // named by the app key plus "_launch_info".
        SharedPreferences preferences = application.getSharedPreferences(AppKeyProvider.getAppKey(application) + "_launch_info", Context.MODE_PRIVATE);
        File launchInfoUpdateFlagFile = new File(application.getFilesDir() + "launchinfoupdateflag");
        if(!launchInfoUpdateFlagFile.exists()){
            // Copy the launch info from the old preferences file once, then mark it done with the flag file
            SharedPreferences oldSharePreferences = application.getSharedPreferences(AppKeyProvider.getAppKey(application) + "_preferences", Context.MODE_PRIVATE);
            SharedPreferences newSharedPreferences = application.getSharedPreferences(AppKeyProvider.getAppKey(application) + "_launch_info", Context.MODE_PRIVATE);
            String firstLaunchInfo = oldSharePreferences.getString("hs.app.application.first_launch_info", null);
            // commit writes synchronously, so both copied values are stored before the flag file
            // is created; a value absent from the old file is put as null, which removes that key.
            newSharedPreferences.edit().putString("hs.app.application.first_launch_info", firstLaunchInfo).commit();
            String lastLauncInfo = oldSharePreferences.getString("hs.app.application.last_launch_info", null);
            newSharedPreferences.edit().putString("hs.app.application.last_launch_info", lastLauncInfo).commit();
            try{
                // If creating the flag file fails, the exception is ignored and the copy runs
                // again on the next load.
                launchInfoUpdateFlagFile.createNewFile();
            }catch (Exception ignored){
            }
        }

        firstLaunch = LaunchInfo.fromJson(preferences.getString("hs.app.application.first_launch_info", null));
        lastLaunch = LaunchInfo.fromJson(preferences.getString("hs.app.application.last_launch_info", null));

        // When only one record survived, it stands in for the other and is written back, so both
        // keys exist from here on.
        if(firstLaunch == null && lastLaunch != null){
            firstLaunch = lastLaunch;
            preferences.edit().putString("hs.app.application.first_launch_info", firstLaunch.toString()).apply();
        }else if(firstLaunch != null && lastLaunch == null){
            lastLaunch = firstLaunch;
            preferences.edit().putString("hs.app.application.last_launch_info", lastLaunch.toString()).apply();
        }

        currentLaunch = new LaunchInfo();
        currentLaunch.appVersionCode = DeviceInfo2.getAppVersionCode(application);
        currentLaunch.appVersion = DeviceInfo2.getAppVersion(application);
        currentLaunch.osVersion = DeviceInfo2.getOsVersion();

        // On the first launch ever, the current launch gets id 1 and becomes the first, last and
        // current launch at once.
        if(firstLaunch == null && lastLaunch == null){
            currentLaunch.launchId = 1;
            preferences.edit().putString("hs.app.application.last_launch_info", currentLaunch.toString()).apply();
            firstLaunch = currentLaunch;
            preferences.edit().putString("hs.app.application.first_launch_info", firstLaunch.toString()).apply();
            lastLaunch = currentLaunch;
        }else if(firstLaunch != null && lastLaunch != null){
            // On later launches the stored last record is overwritten with the current one, e.g.
            // stored id 7 gives current id 8, while the lastLaunch field still holds the id 7
            // record for this process.
            currentLaunch.launchId = lastLaunch.launchId + 1;
            preferences.edit().putString("hs.app.application.last_launch_info", currentLaunch.toString()).apply();
        }
    }



    public static class LaunchInfo {
        private static String launchIdKey = "launchId";
        private static String versionCodeKey = "appVersionCode";
        private static String versionNameKey = "appVersion";
        private static String osVersionKey = "osVersion";
        public int launchId;//当前应用启动次数
        public String appVersion;
        public int appVersionCode;
        public String osVersion;

        /**
         * Returns null for a null or empty string, or when launchId, appVersion or osVersion is
         * missing; appVersionCode alone is optional and defaults to -1.
         */
        static LaunchInfo fromJson(String json) {
            LaunchInfo launchInfo = null;
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonObject = new JSONObject(json);
                    launchInfo = new LaunchInfo();
                    launchInfo.launchId = jsonObject.getInt(launchIdKey);
                    launchInfo.appVersionCode = jsonObject.optInt(versionCodeKey, -1);
                    launchInfo.appVersion = jsonObject.getString(versionNameKey);
                    launchInfo.osVersion = jsonObject.getString(osVersionKey);
                } catch (JSONException e) {
                    launchInfo = null;
                }
            }
            return launchInfo;
        }

        @Override
        public String toString() {
            JSONObject object;
            // A JSONException leaves the text empty, and fromJson later reads empty text back as
            // no record.
            String json = "";

            try {
                object = new JSONObject();
                object.put(launchIdKey, launchId);
                object.put(versionCodeKey, appVersionCode);
                object.put(versionNameKey, appVersion);
                object.put(osVersionKey, osVersion);
                json = object.toString();
            } catch (JSONException e) {
            }

            return json;
        }
    }
    
}
