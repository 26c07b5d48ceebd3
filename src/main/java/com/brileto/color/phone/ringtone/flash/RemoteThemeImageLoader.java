/*
 * Image binder that fetches preview pages by URL through ImageLoader, showing a placeholder while
 * loading and an error image on failure. Each finished bitmap is shown, cached under the URL's
 * hash and logged. For the first page it is also handed to the inherited callback. Passing a
 * drawable directly is rejected.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Bitmap;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.view.ThemeViewPager;

public class RemoteThemeImageLoader extends ThemeViewPager.ImageBinder {

    @Override
    public void showDrawable(ImageView imageView, int index, Drawable drawable) {
        throw new IllegalStateException("Should load remote url");
    }

    @Override
    public void loadUrl(final ImageView imageView, final int index, final String url) {
        ImageLoader.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.aga).error(R.drawable.ag_).format(DecodeFormat.PREFER_RGB_565))
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> glideAnimation) {
                        applyBitmap(resource, glideAnimation);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);

                        // The cache key is url.hashCode(), so two URLs with equal hashes share one
                        // slot.
                        BitmapCache.putBitmap(url.hashCode(), bitmap);

                        Analytics3.post("theme.preview.image.load.complete");

                        // Index 0 is the first page; the callback fires only after its real bitmap
                        // arrives, never for the placeholder or the error image.
                        if (index == 0) {
                            RemoteThemeImageLoader.this.callback.onFirstImageReady(bitmap);
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                });
    }
}
