/*
 * Reads the app's own package data through PackageManager: the version code, the version name and
 * one manifest meta-data string whose key comes from AutoPilotConfiger.getMetaDataKey. The two
 * version getters share getPackageInfo, which swallows lookup errors and returns null. That null
 * then collapses to -1 or "".
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * <p>
 * 提供开发者使用的相关API，获取应用的版本信息等
 * Helps you get the application information.
 * </p>
 */
public class AppInfo3
{
    /**
     * 获取应用的版本号
     * Get the version code of the application.
     *
     * @param context Context object
     * @return 应用的版本号，取得信息失败时返回-1
     */
    public static int getVersionCode(Context context)
    {
        // -1 is returned for a null context or a failed lookup.
        int versionCode = -1;

        if (context != null)
        {
            PackageInfo packageInfo = getPackageInfo(context);

            if (packageInfo != null)
            {
                versionCode = packageInfo.versionCode;
            }
        }

        return versionCode;
    }

    /**
     * 获取应用的版本名称
     * Get the version name of the application.
     *
     * @param context Context object
     * @return 应用的版本名称，取得信息失败时返回空字符串
     */
    public static String getVersionName(Context context)
    {
        String versionName = "";

        if (context == null)
        {
            versionName = "";
        }
        else
        {
            PackageInfo packageInfo = getPackageInfo(context);

            if (packageInfo == null)
            {
                versionName = "";
            }
            else
            {
                versionName = packageInfo.versionName;
                // The manifest may omit versionName, so a null is turned into "" and this method
                // returns "" whenever no name is found.
                if (versionName == null)
                {
                    versionName = "";
                }
            }
        }

        return versionName;
    }

    /**
     * The context must be non-null; both callers check this. Returns null when there is no
     * PackageManager or when the lookup throws NameNotFoundException or any RuntimeException.
     */
    private static PackageInfo getPackageInfo(Context context)
    {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        if (pm == null)
        {
            packageInfo = null;
        }
        else
        {
            try
            {
                // Flags 0 ask only for the basic fields, which include versionCode and
                // versionName.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException | RuntimeException ignored)
            {

            }
        }
        return packageInfo;
    }

    /**
     * A null context here throws NullPointerException, which the RuntimeException catch absorbs,
     * leaving "".
     */
    public static String getMetaData(Context context)
    {
        String metaStr = "";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // With no meta-data in the manifest, metaData is null and the NullPointerException is
            // caught, returning "". If the bundle lacks the key, getString returns null, so this
            // method can return null.
            metaStr = bundle.getString(AutoPilotConfiger.getMetaDataKey());
        }
        catch (PackageManager.NameNotFoundException | RuntimeException e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        return metaStr;
    }
}
