// Stands in for the outside device SDK's HSCommonFileCache: a junk file found on storage by a
// common rule (an .apk file, for one). do__3(ext) tells the extension, do__2() the parsed apk,
// if__2() the size in bytes.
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

    public boolean do__3(String ext) {
        return file.getName().toLowerCase().endsWith("." + ext.toLowerCase());
    }

    public HSApkInfo do__2() {
        if (apkInfo == null) {
            apkInfo = HSApkInfo.parse(file);
        }
        return apkInfo;
    }

    public long if__2() {
        return file.length();
    }
}
