package com.brileto.color.phone.ringtone.flash;

import android.view.View;

/**
 * Refreshes the memory bubble of the desktop's boost icon: measures the memory score again
 * (ScoreManager) and redraws the icon when there is one.
 */
public final class BubbleHelper {

    private BubbleHelper() {
    }

    public static void update(View boostIcon) {
        ScoreManager.getInstance().refresh(AppContextHolder2.getContext());
        if (boostIcon != null) {
            boostIcon.invalidate();
        }
    }
}
