/*
 * Hands out Items that a Source loads by key(). get() calls prepare() first; the caller that flips
 * inUse from false to true gets the single lazily created cached Item, and any other caller gets a
 * fresh uncached load.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CachedProvider {
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private final Source source;
    private volatile Item cached;

    public CachedProvider(Source source) {
        this.source = source;
    }

    protected void prepare() {
        source.prepare();
    }

    protected abstract String key();

    private Item create() {
        String key = key();
        return source.load(key);
    }

    private Item obtain(boolean cache) {
        Item result;

        if (cache) {
            if (cached == null) {
                cached = create();
            }

            result = cached;
        } else {
            // Not cached
            result = create();
        }

        return result;
    }

    public Item get() {
        prepare();

        return obtain(inUse.compareAndSet(false, true));
    }

    public void release(Item item) {
        // Releasing an uncached Item changes nothing.
        if (item == cached) {
            inUse.set(false);
        }
    }
}
