package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The Application base class and the static holder of the application context. The context is
 * set in attachBaseContext, so it is there before any ContentProvider or onCreate runs.
 * getVersionInfo is the version the app was first installed with; getCurrentVersionInfo is the
 * running one.
 */
public class AppContextHolder2 extends Application {

    private static final String VERSION_PREFS = "app_version_info";
    private static final String KEY_FIRST_VERSION_CODE = "first_version_code";
    private static final String KEY_FIRST_VERSION_NAME = "first_version_name";

    public static Context context;
    private static AppContextHolder2 instance;
    private static VersionInfo firstVersionInfo;
    private static VersionInfo currentVersionInfo;

    /**
     * A version code and name pair.
     */
    public static class VersionInfo {
        public final int versionCode;
        public final String versionName;

        public VersionInfo(int versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static AppContextHolder2 getApplication() {
        return instance;
    }

    public static AppContextHolder2 getInstance() {
        return instance;
    }

    /**
     * The version the app was first installed with, saved at the first start.
     */
    public static synchronized VersionInfo getVersionInfo() {
        if (firstVersionInfo == null) {
            VersionInfo current = getCurrentVersionInfo();
            SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFS, Context.MODE_PRIVATE);
            if (!prefs.contains(KEY_FIRST_VERSION_CODE)) {
                prefs.edit().putInt(KEY_FIRST_VERSION_CODE, current.versionCode)
                        .putString(KEY_FIRST_VERSION_NAME, current.versionName).apply();
            }
            firstVersionInfo = new VersionInfo(prefs.getInt(KEY_FIRST_VERSION_CODE, current.versionCode),
                    prefs.getString(KEY_FIRST_VERSION_NAME, current.versionName));
        }
        return firstVersionInfo;
    }

    /**
     * The version of the running package.
     */
    public static synchronized VersionInfo getCurrentVersionInfo() {
        if (currentVersionInfo == null) {
            int code = 0;
            String name = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                code = info.versionCode;
                name = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            currentVersionInfo = new VersionInfo(code, name);
        }
        return currentVersionInfo;
    }

    /**
     * The name of the process this code runs in ("package" or "package:suffix").
     */
    public String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid && process.processName != null) {
                        return process.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return getPackageName();
    }

    /**
     * The name of the app's config asset; none by default.
     */
    protected String getConfigName() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        context = this;
        AppContextHolder.init(this);
        AppContext.setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        AppContextHolder.init(this);
        AppContext.setContext(this);
        getVersionInfo();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
