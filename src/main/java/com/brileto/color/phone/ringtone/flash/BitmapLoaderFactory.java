package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/** Lets a Glide request ask for a WatermarkedBitmap: the decoded bitmap with the app's watermark. */
public class BitmapLoaderFactory implements ResourceTranscoder<Bitmap, WatermarkedBitmap> {
    @Override
    public Resource<WatermarkedBitmap> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        Bitmap bitmap = toTranscode.get();
        // The watermark is drawn on the bitmap itself: a copy when Glide's is not mutable.
        return new SimpleResource<>(new WatermarkedBitmap(bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true)));
    }
}
