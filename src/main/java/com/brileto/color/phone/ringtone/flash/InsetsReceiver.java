/*
 * Callback contract for an object that is handed a Rect of insets.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;

public interface InsetsReceiver {
    void setInsets(Rect insets);
}
