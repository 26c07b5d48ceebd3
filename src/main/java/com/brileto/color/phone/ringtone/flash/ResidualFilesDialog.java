/*
 * AdData dialog reminding about residual files, adding tracking on the R.id.a78 click and choosing
 * clean animation type 2.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ResidualFilesDialog extends AdData implements View.OnClickListener {

    public ResidualFilesDialog(Context context, AdData.Config config) {
        super(context, config);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // After the base handling, the Residual Files label is tracked as start, result and end in
        // that order, then the display type is set; other ids need nothing further.
        case R.id.a78:
            Analytics2.Tracker.trackStart("Residual Files");

            Analytics2.Tracker.trackResult("Residual Files");
            Analytics2.Tracker.trackEnd("Residual Files");
            Analytics2.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
            break;
        default:
            break;
        }
    }

    @Override
    protected int getCleanAnimationType() {
        // ObsoleteApkDialog uses 1 for the same hook.
        return 2;
    }
}
