/*
 * Requires an implementer to accept an icon and padding, and to report its progress and readiness.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;

public interface CardHost {
    void setIcon(Drawable iconDrawable);

    void setPadding(int left, int top, int right, int bottom);

    float getProgress();

    boolean isReady();
}
