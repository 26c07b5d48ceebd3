/*
 * Listener interface that extends DrawableOverlay with callbacks for when a View is shown and when
 * it is hidden.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public interface ViewListener extends DrawableOverlay {
    void onViewShown(final View view);
    
    void onViewHidden(final View view);
}
