package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading through Glide, bound to the lifecycle of the given activity, view or context.
 */
public class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }
}
