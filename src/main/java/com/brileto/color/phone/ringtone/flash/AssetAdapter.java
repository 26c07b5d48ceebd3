/*
 * Exposes a ResourceSource through the AssetInfo interface, forwarding the stream, path and
 * name-listing calls straight to the wrapped source.
 */
package com.brileto.color.phone.ringtone.flash;

import java.io.InputStream;

/** Adapts a ResourceSource to AssetInfo */
class AssetAdapter implements AssetInfo {
    private final ResourceSource source;

    public AssetAdapter(ResourceSource source) {
        this.source = source;
    }

    @Override
    public InputStream openStream() {
        return source.openStream();
    }

    @Override
    public String getName() {
        return source.getPath();
    }

    @Override
    public String[] getPaths() {
        return source.listNames();
    }

    @Override
    public long getSize() {
        // The source is not asked for a size; every instance reports -1.
        return -1L;
    }
}
