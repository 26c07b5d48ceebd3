/*
 * Presents a path-rule cache as a junk entry. Its full path serves as the package name and its
 * last path segment as the display name.
 */
package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

public class PathJunkItem extends JunkItem {

    private HSPathFileCache pathCache;

    public PathJunkItem(HSPathFileCache cache) {
        pathCache = cache;
    }

    public HSPathFileCache getPathCache() {
        return pathCache;
    }

    @Override
    public String getPackageName2() {
        return pathCache.getPath();
    }

    @Override
    public String getAppName2() {
        // For example, "/sdcard/foo/bar" splits to ["", "sdcard", "foo", "bar"] and yields "bar".
        // split drops trailing empty strings, so "/sdcard/foo/" still yields "foo".
        String[] dirs = pathCache.getPath().split("/");
        return dirs[dirs.length - 1];
    }

    @Override
    public String getType() {
        return "PATH_RULE_JUNK";
    }

    @Override
    public long getSize() {
        return pathCache.getSize();
    }
}
