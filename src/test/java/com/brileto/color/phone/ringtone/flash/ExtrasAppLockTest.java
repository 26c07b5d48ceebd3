package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.settings.PasswordSetActivity;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** App lock: a pattern is set, then the lock screen of the app lock page takes it wrong and right. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Draws a pattern through the given cells (0..8, row by row) with real touch events. */
    static void draw(View patternView, int... cells) {
        float cw = (patternView.getWidth() - patternView.getPaddingLeft() - patternView.getPaddingRight()) / 3f;
        float ch = (patternView.getHeight() - patternView.getPaddingTop() - patternView.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = patternView.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cw;
            float y = patternView.getPaddingTop() + (cells[i] / 3 + 0.5f) * ch;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length - 1) {
                patternView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void patternSetThenEnteredWrongAndRight() {
        // The password screen as the app lock opens it (AppLockGuardActivity.requestPassword).
        ActivityController<PasswordSetActivity> set = Robolectric.buildActivity(PasswordSetActivity.class,
                new Intent(context, PasswordSetActivity.class)).setup();
        LockPatternView setPattern = set.get().findViewById(R.id.a54);
        assertTrue("pattern pad laid out", setPattern.getWidth() > 0);
        draw(setPattern, 0, 1, 2, 5, 8);
        draw(setPattern, 0, 1, 2, 5, 8);
        assertTrue(AppLockProvider.isPasswordSet());
        assertEquals(AppLockProvider.LOCK_TYPE_PATTERN, AppLockProvider.getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(set.get()).getResultCode());

        // The menu's app lock button: the list page asks for the password first.
        ActivityController<AppLockHomeActivity> home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(context, AppLockHomeActivity.class)).setup();
        ShadowActivity.IntentForResult lockRequest = shadowOf(home.get()).getNextStartedActivityForResult();
        assertNotNull(lockRequest);
        assertEquals(SelfLockActivity.class.getName(), lockRequest.intent.getComponent().getClassName());

        ActivityController<SelfLockActivity> lock = Robolectric.buildActivity(SelfLockActivity.class, lockRequest.intent).setup();
        View lockPattern = lock.get().findViewById(R.id.a6p);
        draw(lockPattern, 0, 3, 6, 7);
        assertFalse("wrong pattern keeps the lock", lock.get().isFinishing());

        draw(lockPattern, 0, 1, 2, 5, 8);
        assertTrue("right pattern opens", lock.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
    }
}
