package com.brileto.color.phone.ringtone.flash;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

/**
 * The enter and exit animations of an activity start, passed to startActivity as its options
 * bundle.
 */
public class TransitionAnimation {
    private final ActivityOptions options;

    private TransitionAnimation(ActivityOptions options) {
        this.options = options;
    }

    public static TransitionAnimation make(Context context, int enterResId, int exitResId) {
        return new TransitionAnimation(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    public static TransitionAnimation create(Context context, int enterResId, int exitResId) {
        return make(context, enterResId, exitResId);
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
