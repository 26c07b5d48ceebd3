/*
 * AdData dialog for obsolete APKs that adds tracking to the R.id.a78 click and picks clean
 * animation type 1.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ObsoleteApkDialog extends AdData {

    public ObsoleteApkDialog(Context context, AdData.Config config) {
        super(context, config);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // The base click handling runs first; then start, result and end are tracked in that
        // order, and the display type is set.
        case R.id.a78:
            Analytics2.Tracker.trackStart("Obsolete apk");

            Analytics2.Tracker.trackResult("Obsolete apk");
            Analytics2.Tracker.trackEnd("Obsolete apk");
            Analytics2.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
            break;
        default:
            break;
        }
    }

    @Override
    protected int getCleanAnimationType() {
        // ResidualFilesDialog returns 2 for the same hook.
        return 1;
    }
}
