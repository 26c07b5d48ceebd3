// Stands in for the outside device SDK's HSCommonFileCache: a junk file found on storage by a
// common rule (an .apk file, for one): its path, whether it has an extension, the parsed apk and
// the size in bytes.
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import java.io.File;

public class HSCommonFileCache {
    private final File file;
    private HSApkInfo apkInfo;

    public HSCommonFileCache(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean hasExtension(String ext) {
        return file.getName().toLowerCase().endsWith("." + ext.toLowerCase());
    }

    public HSApkInfo getApkInfo() {
        if (apkInfo == null) {
            apkInfo = HSApkInfo.parse(file);
        }
        return apkInfo;
    }

    public long getSize() {
        return file.length();
    }
}
