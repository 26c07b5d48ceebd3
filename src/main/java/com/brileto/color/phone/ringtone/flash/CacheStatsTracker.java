/*
 * Accumulates caching totals for one ad: downloaded and cached byte counts, HTML resource cache
 * successes and failures, and a cancelled flag. AdLifecycleTracker.trackCacheStats reads all five
 * values out as events. Every value starts at zero or false, and no method resets any of them. The
 * fields use no synchronization.
 */
package com.brileto.color.phone.ringtone.flash;

public final class CacheStatsTracker {

    // Cache
    private long totalDownloadedBytes;
    private long totalCachedBytes;

    // HTML Resources
    private boolean isHtmlCachingCancelled;
    private long htmlResourceCacheSuccessCount;
    private long htmlResourceCacheFailureCount;

    public long getHtmlResourceCacheSuccessCount() {
        return htmlResourceCacheSuccessCount;
    }

    public long getHtmlResourceCacheFailureCount() {
        return htmlResourceCacheFailureCount;
    }

    /**
     * This is one-way, since no method clears the flag once it is set.
     */
    public void cancelHtmlCaching() {
        isHtmlCachingCancelled = true;
    }

    /**
     * Adds the count as given, so a negative count lowers the total.
     */
    public void addDownloadedBytes(long count) {
        totalDownloadedBytes += count;
    }

    public long getTotalDownloadedBytes() {
        return totalDownloadedBytes;
    }

    /**
     * Like addDownloadedBytes, this accepts any long and sums without bounds checks.
     */
    public void addCachedBytes(long size) {
        totalCachedBytes += size;
    }

    public boolean isHtmlCachingCancelled() {
        return isHtmlCachingCancelled;
    }

    public long getTotalCachedBytes() {
        return totalCachedBytes;
    }

    public void incrementHtmlResourceCacheSuccessCount() {
        htmlResourceCacheSuccessCount += 1;
    }

    @Override
    public String toString() {
        return "CacheStatsTracker{" +
                "totalDownloadedBytes=" + totalDownloadedBytes +
                ", totalCachedBytes=" + totalCachedBytes +
                ", isHTMLCachingCancelled=" + isHtmlCachingCancelled +
                ", htmlResourceCacheSuccessCount=" + htmlResourceCacheSuccessCount +
                ", htmlResourceCacheFailureCount=" + htmlResourceCacheFailureCount +
                '}';
    }

    /**
     * Each call adds exactly one, matching the success counter's increment.
     */
    public void incrementHtmlResourceCacheFailureCount() {
        htmlResourceCacheFailureCount += 1;
    }
}
