/*
 * A type code plus an accept test; the implementations here return true to stop the search.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public interface ViewFilter {
    int getType();
    boolean accept(View view);
}
