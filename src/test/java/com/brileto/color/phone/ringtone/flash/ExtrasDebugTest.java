package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L4: a debug action sent as an intent runs and the screen closes at once. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasDebugTest {

    @Test
    public void gcActionRunsAndCloses() {
        Intent intent = new Intent("com.brileto.color.phone.ringtone.flash.debug.ACTION_GC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest routes the action to the debug screen.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name.endsWith("DebugActivity"));
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), DebugActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }
}
