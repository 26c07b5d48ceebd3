package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/** The labels of the desktop's tool icons by their key ("boost"). */
public final class TextResolver {

    private TextResolver() {
    }

    public static String resolve(Context context, String key) {
        if ("boost".equals(key)) {
            return context.getString(R.string.tools_boost_title);
        }
        return key;
    }
}
