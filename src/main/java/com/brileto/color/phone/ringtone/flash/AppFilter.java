/*
 * Maps a filter name to an AppFilter implementation; subclasses decide through accept whether a
 * component is kept.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.model.DefaultAppFilter;

public abstract class AppFilter {
    public abstract boolean accept(ComponentName componentName);

    public static AppFilter create(String filterName) {
        if (!TextUtils.isEmpty(filterName)) {
            switch (filterName) {
                case "DefaultAppFilter":
                    return new DefaultAppFilter();
            }
        }
        // Null, empty and unrecognised names all fall through to null, so callers must handle a
        // missing filter.
        return null;
    }
}
