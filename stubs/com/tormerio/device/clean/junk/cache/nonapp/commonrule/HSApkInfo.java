// Stands in for the outside device SDK's HSApkInfo: an apk file read by PackageManager. Its package,
// its label (the file name when it does not parse), whether the file parsed; whether the package is
// installed, the file's version name/code and the installed ones.
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class HSApkInfo {
    private String packageName = "";
    private String label = "";
    private boolean valid;
    private boolean installed;
    private String versionName;
    private int versionCode;
    private String installedVersionName;
    private int installedVersionCode;

    static HSApkInfo parse(File file) {
        HSApkInfo info = new HSApkInfo();
        // A file that does not parse as an apk goes by its file name.
        info.label = file.getName();
        try {
            PackageManager pm = currentApplication().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (archive == null) {
                return info;
            }
            info.valid = true;
            info.packageName = archive.packageName;
            info.versionName = archive.versionName;
            info.versionCode = archive.versionCode;
            ApplicationInfo ai = archive.applicationInfo;
            if (ai != null) {
                ai.sourceDir = file.getAbsolutePath();
                ai.publicSourceDir = file.getAbsolutePath();
                CharSequence l = pm.getApplicationLabel(ai);
                info.label = l != null ? l.toString() : archive.packageName;
            } else {
                info.label = archive.packageName;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                info.installed = true;
                info.installedVersionName = installed.versionName;
                info.installedVersionCode = installed.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                info.installed = false;
            }
        } catch (RuntimeException e) {
            info.valid = false;
        }
        return info;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return label;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getInstalledVersionName() {
        return installedVersionName;
    }

    public int getInstalledVersionCode() {
        return installedVersionCode;
    }
}
