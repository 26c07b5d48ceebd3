package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay layer host
 */
public interface OverlayController {
    /**
     * @return the overlay view
     */
    public View getOverlayView();

    /**
     * Adds a view to the overlay
     */
    public void addOverlay(View view, FrameLayout.LayoutParams params);

    /**
     * Removes a view from the overlay
     */
    public void uninstallOverlay(View view);
}
