/*
 * Handles the safe box guide's start button: logs how long the guide was open, opens
 * SafeBoxAddPrivateActivity for photos with a title from a string resource, then closes the guide.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxAddPrivateActivity;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxGuideActivity;

/** The safe box guide's start button: goes on to picking the photos to hide. */
public class GuideSkipClickListener implements View.OnClickListener {
    private final SafeBoxGuideActivity activity;

    public GuideSkipClickListener(SafeBoxGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // StayTime is whole seconds since activity.startTime, truncated by integer division:
        // 12,900 ms gives "12".
        Analytics.logEvent("HidePhotos_Guide_Start_Clicked", "StayTime",
                String.valueOf((System.currentTimeMillis() - activity.startTime) / 1000));
        activity.startActivity(new Intent(activity, SafeBoxAddPrivateActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "FILE_TYPE_PHOTO")
                .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.a69)));
        // Finishing takes the guide off the back stack, so Back from the picker does not return to
        // it.
        activity.finish();
    }
}
