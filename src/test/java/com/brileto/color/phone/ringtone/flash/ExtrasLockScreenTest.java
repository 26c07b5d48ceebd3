/*
 * Tests DismissKeyguradActivity.launch against the secure flag set on the shadow KeyguardManager.
 * With a secure keyguard, launch must start the activity in a new task, and the activity must add
 * FLAG_DISMISS_KEYGUARD. After its first pre-draw, it must still be open at 500 ms and be
 * finishing by 1100 ms. Without a secure keyguard, nothing is started.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.lockscreen.DismissKeyguradActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** G1: dismissing a secure keyguard, then closing. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasLockScreenTest {

    @Test
    public void secureKeyguardIsDismissedThenTheScreenCloses() {
        Context context = RuntimeEnvironment.getApplication();
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(true);

        DismissKeyguradActivity.launch(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DismissKeyguradActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because launch is given the application context, not
        // an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<DismissKeyguradActivity> c = Robolectric.buildActivity(DismissKeyguradActivity.class, started).setup();
        DismissKeyguradActivity activity = c.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        // Robolectric does not draw, so pre-draw is dispatched by hand; the two waits below are
        // counted from this point.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Still open after 500 ms but finishing after 600 ms more (1100 ms in total), so the
        // activity's delay must fall between those bounds.
        assertFalse("a secure keyguard gets a second", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASecureKeyguardNothingIsStarted() {
        Context context = RuntimeEnvironment.getApplication();
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(false);
        DismissKeyguradActivity.launch(context);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
