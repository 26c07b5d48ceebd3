/*
 * Configures Glide for the app: a 256MB disk cache under the internal cache directory, a memory
 * cache sized by the running process, ARGB_8888 as the default decode format, and two added
 * resource conversions. Modules declared in the manifest are not read.
 */
package com.brileto.color.phone.ringtone.flash.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.brileto.color.phone.ringtone.flash.AnimatedGifDrawable;
import com.brileto.color.phone.ringtone.flash.BitmapLoaderFactory;
import com.brileto.color.phone.ringtone.flash.GifLoaderFactory;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.WatermarkedBitmap;

public class LauncherGlide extends AppGlideModule {

    /**
     * Cache sizes scale with the heap but have a floor: 1/16 of the max heap (at least 10MB), 1/8
     * (at least 20MB) and 1/6 (at least 30MB). A 256MB heap gives 16MB, 32MB and about 42.7MB,
     * while a 128MB heap falls back to all three floors.
     */
    private static final int defaultCacheSize;
    private static final int customizeCacheSize;
    private static final int emojiCacheSize;

    static {
        defaultCacheSize = (int) Math.max(Runtime.getRuntime().maxMemory() / 16, 10 * 1024 * 1024);
        customizeCacheSize = (int) Math.max(Runtime.getRuntime().maxMemory() / 8, 20 * 1024 * 1024);
        emojiCacheSize = (int) Math.max(Runtime.getRuntime().maxMemory() / 6, 30 * 1024 * 1024);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Use a dedicated tag id so views' own setTag() stays free
        ViewTarget.setTagId(R.string.bmx);

        // DiskCacheSize : 256MB;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide", 256 * 1024 * 1024));
        // Memory cache size depends on the current process
        String packageName = context.getPackageName();
        String processName = AppContextHolder2.getInstance().getCurrentProcessName();
        // The main process is named exactly after the package and gets the smallest cache. Other
        // processes are named "package:suffix", so the prefix is stripped and the suffix picks the
        // size.
        if (TextUtils.equals(processName, packageName)) {
            builder.setMemoryCache(new LruResourceCache(defaultCacheSize));
        } else {
            // A suffix other than customize or emoji matches no case, so no memory cache is set
            // here and Glide keeps its own default.
            switch (processName.replace(packageName + ":", "")) {
                case "customize":
                    builder.setMemoryCache(new LruResourceCache(customizeCacheSize));
                    break;
                case "emoji":
                    builder.setMemoryCache(new LruResourceCache(emojiCacheSize));
                    break;
            }
        }
        // Global format.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Glide's three-argument register maps a resource class to a transcode class: GifDrawable
        // to AnimatedGifDrawable and Bitmap to WatermarkedBitmap.
        registry.register(GifDrawable.class, AnimatedGifDrawable.class, new GifLoaderFactory());
        registry.register(Bitmap.class, WatermarkedBitmap.class, new BitmapLoaderFactory());
    }

    /**
     * Returning false stops Glide from scanning the manifest for GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
