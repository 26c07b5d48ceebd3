/*
 * Stack entry that pairs a view with its start flags and extras. isStarted marks the record that
 * has been entered and is active; isFinished marks a removed record so that finishRecord skips it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.Map;

class ViewRecord {

    DesktopState view;
    int flags;
    boolean isStarted;
    boolean isFinished;
    Map<String, Object> extras;

    ViewRecord(final DesktopState view, final int flags, Map<String, Object> extras) {
        this.view = view;
        this.flags = flags;
        this.extras = extras;
    }

    /**
     * Compares only the views' descriptions, so records of different views with equal descriptions
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ViewRecord)) {
            return false;
        }
        return TextUtils.equals(this.view.getDescription(), ((ViewRecord)obj).view.getDescription());
    }
}
