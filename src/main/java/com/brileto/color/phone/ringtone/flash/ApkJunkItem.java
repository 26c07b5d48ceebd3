/*
 * Wraps one file cache as an APK junk entry and reads its apk info once, in the constructor.
 * getSize delegates to the cache, and isPackageInstalled asks the system package manager through
 * the shared context holder.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

public class ApkJunkItem extends JunkItem {
    private HSCommonFileCache fileCache;
    private HSApkInfo apkInfo = null;

    public ApkJunkItem(HSCommonFileCache cache) {
        fileCache = cache;
        // apkInfo stays null unless hasExtension("apk") holds. Then both names are "" and isApkFileValid
        // is false.
        if (cache.hasExtension("apk")) {
            apkInfo = fileCache.getApkInfo();
        }
        // isOutdated returns false for a null apkInfo, so a non-apk file keeps the selected state
        // of true that JunkItem sets.
        if (VersionComparer.isOutdated(apkInfo)) {
            setSelected(false);
        }
    }

    public HSCommonFileCache getFileCache() {
        return fileCache;
    }

    @Override
    public String getPackageName2() {
        return apkInfo != null ? apkInfo.getPackageName() : "";
    }

    @Override
    public String getAppName2() {
        return apkInfo != null ? apkInfo.getAppName() : "";
    }

    @Override
    public String getType() {
        return "APK_JUNK";
    }

    @Override
    public long getSize() {
        return fileCache.getSize();
    }

    public boolean isApkFileValid() {
        return apkInfo != null && apkInfo.isValid();
    }

    public boolean isPackageInstalled() {
        try {
            // An empty package name returns false before the package manager is called. A name the
            // system does not know throws NameNotFoundException, which the catch turns into false.
            return !TextUtils.isEmpty(getPackageName2()) &&
                    AppContextHolder2.getContext().getPackageManager().getPackageInfo(getPackageName2(), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
