package com.brileto.color.phone.ringtone.flash;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An animated GIF as a drawable that plays itself (android-gif-drawable), the type the app asks
 * Glide for with {@code as(AnimatedGifDrawable.class)} and shows in a GifImageView.
 */
public class AnimatedGifDrawable extends pl.droidsonroids.gif.GifDrawable {

    /** From the GIF's bytes. */
    public AnimatedGifDrawable(byte[] bytes) throws IOException {
        super(bytes);
    }

    /** From the GIF's data in a buffer (copied to a direct buffer when it is not one). */
    public AnimatedGifDrawable(ByteBuffer buffer) throws IOException {
        super(direct(buffer));
    }

    private static ByteBuffer direct(ByteBuffer buffer) {
        if (buffer.isDirect()) {
            return buffer;
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(buffer.remaining());
        copy.put(buffer.duplicate());
        copy.flip();
        return copy;
    }
}
