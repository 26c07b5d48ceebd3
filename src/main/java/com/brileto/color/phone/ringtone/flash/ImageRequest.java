package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A Glide image request (what ImageLoader.with(...).asBitmap() / as(...) give) with the options the
 * app sets on it.
 */
public class ImageRequest<T> extends RequestBuilder<T> {

    public ImageRequest(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequest<T> placeholder(Drawable drawable) {
        apply(new RequestOptions().placeholder(drawable));
        return this;
    }

    public ImageRequest<T> placeholder(int resId) {
        apply(new RequestOptions().placeholder(resId));
        return this;
    }

    public ImageRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        apply(new RequestOptions().diskCacheStrategy(strategy));
        return this;
    }

    public ImageRequest<T> override(int width, int height) {
        apply(new RequestOptions().override(width, height));
        return this;
    }

    @Override
    public ImageRequest<T> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequest<T> load(String model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequest<T> load(android.net.Uri model) {
        super.load(model);
        return this;
    }
}
