/*
 * Builds a "GIF" element from a source string. The source is loaded through `GifCache`, and the
 * loaded path is stored as the value. A decoder is chosen by platform level: `GifMovie` below API
 * 28 and `AnimatedImageContent` from 28 on. If loading returns nothing, both `value` and `decoder`
 * stay null; a decoding exception is reported and leaves `decoder` null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class GifElement extends Element {
    private static final String TAG = GifElement.class.getSimpleName();
    AnimatedImage decoder;

    GifElement(String name, String key, Style style, String source, int zIndex, JSONObject json) {
        this(name, key, style, source, new LinkedList(), zIndex, json);
    }

    GifElement(String name, String key, Style style, String source, List<Action> actionList, int zIndex, JSONObject json) {
        super(name, key, "GIF", style, actionList);
        // The cache is initialised before every load.
        GifCache.init();
        GifData gifData = GifCache.load(source);
        this.value = gifData == null ? null : gifData.path;
        if (gifData != null) {
            try {
                String path = gifData.path;
                // For example, a device on API 27 gets `GifMovie`, and one on API 28 gets
                // `AnimatedImageContent`.
                this.decoder = Build.VERSION.SDK_INT < 28 ? new GifMovie(path) : new AnimatedImageContent(path);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("Exception in decoding GIF : ");
                sb.append(e.getMessage());
                this.decoder = null;
                ErrorReporter2.getInstance().report(new AdErrorEvent(e));
            }
        }
        // The z-index is applied only together with a non-null JSON object.
        if (json != null) {
            this.zIndex = zIndex;
            this.json = json;
        }
    }
}
