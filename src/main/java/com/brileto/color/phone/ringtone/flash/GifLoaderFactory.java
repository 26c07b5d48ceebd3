/*
 * Turns a GifDrawable that Glide decoded into an AnimatedGifDrawable. It takes the GIF's raw bytes
 * and decodes them a second time.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Lets a Glide request ask for an AnimatedGifDrawable: the GIF Glide decoded is played from its
 * bytes by android-gif-drawable instead.
 */
public class GifLoaderFactory implements ResourceTranscoder<GifDrawable, AnimatedGifDrawable> {
    @Override
    public Resource<AnimatedGifDrawable> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        ByteBuffer data = toTranscode.get().getBuffer();
        try {
            // The read-only view shares the bytes but has its own position, and the new drawable
            // cannot write to Glide's buffer.
            return new SimpleResource<>(new AnimatedGifDrawable(data.asReadOnlyBuffer()));
        } catch (IOException e) {
            Logger.debug("GifLoaderFactory", "not a playable GIF: " + e);
            // When the bytes can't be decoded, the failure is logged at debug level and no
            // resource is returned.
            return null;
        }
    }
}
