/*
 * Groups one or more app caches under a single junk entry. The constructor stores the first cache
 * and addCache appends more. getSize sums every cache, while the path and name getters read only
 * the first one.
 */
package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

public class AppJunkItem extends JunkItem {

    private List<HSAppJunkCache> caches;

    public AppJunkItem(HSAppJunkCache cache) {
        super();
        caches = new ArrayList<HSAppJunkCache>();
        // After construction the list always holds at least this cache, so the get(0) calls below
        // have an element to read.
        caches.add(cache);
    }

    public void addCache(HSAppJunkCache c) {
        caches.add(c);
    }

    public List<HSAppJunkCache> getCaches() {
        return caches;
    }

    public String getCachePath() {
        return caches.get(0).getPath();
    }

    @Override
    public String getPackageName2() {
        return caches.get(0).getPackageName();
    }

    @Override
    public String getAppName2() {
        return caches.get(0).getAppName();
    }

    @Override
    public String getType() {
        return "APP_JUNK";
    }

    @Override
    public long getSize() {
        long totalSize = 0;
        // Adds sizes as a long; for example, caches of 300 and 200 bytes give 500.
        for (HSAppJunkCache c : caches) {
            totalSize += c.getSize();
        }

        return totalSize;
    }
}
