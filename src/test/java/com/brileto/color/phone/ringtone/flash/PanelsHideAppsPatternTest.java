/*
 * Robolectric tests for the pattern flow of HideAppsSetPasswordActivity. Before each test the
 * stored pattern is cleared. start builds the activity from the given extras and makes it visible,
 * and draw feeds touch events over chosen dots of the UnlockPatternView, then advances the main
 * looper. The tests check the prompt text after each drawing and what HideAppsPrefs holds at the
 * end: a salted hash after a pattern is set, nothing after short or mismatched patterns, and
 * nothing after a correct verification.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.hideapps.HideAppsSetPasswordActivity;
import com.brileto.color.phone.ringtone.flash.desktop.hideapps.UnlockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The hide-apps pattern screen: draw a pattern, draw it again, and it is kept as MD5(salt + pattern). */
@RunWith(RobolectricTestRunner.class)
public class PanelsHideAppsPatternTest {

    @Before
    public void noPattern() {
        // Each test starts with no stored pattern; the verify test then stores its own.
        HideAppsPrefs.clearPattern();
    }

    private static HideAppsSetPasswordActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideAppsSetPasswordActivity.class);
        intent.putExtras(extras);
        // visible() attaches the window, so the pattern view is laid out and its dots have real
        // bounds for draw to aim at.
        return Robolectric.buildActivity(HideAppsSetPasswordActivity.class, intent).setup().visible().get();
    }

    /** Drags a finger over the dots with these indexes (0..8, row by row). */
    private static void draw(UnlockPatternView view, int... dots) {
        // All events share one timestamp. Each dot is touched at the centre of its bounds, the
        // first with DOWN and the rest with MOVE; with dots numbered row by row, 0,3,6,7 runs down
        // the left column and then one step right. The UP at 0,0 ends the gesture wherever it
        // lands.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View dot = view.getChildAt(dots[i]);
            float x = (dot.getLeft() + dot.getRight()) / 2f;
            float y = (dot.getTop() + dot.getBottom()) / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advancing the looper 1100 ms lets any delayed reaction to the gesture run before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void patternDrawnTwiceIsStoredSalted() {
        HideAppsSetPasswordActivity activity = start(new Intent());
        UnlockPatternView pattern = (UnlockPatternView) activity.findViewById(R.id.u_);
        TextView message = (TextView) activity.findViewById(R.id.u9);
        // The first prompt is string a5k; one full drawing turns it into a5m and shows the ua
        // view.
        assertEquals(activity.getString(R.string.a5k), message.getText().toString());

        draw(pattern, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.a5m), message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ua).getVisibility());

        draw(pattern, 0, 3, 6, 7);
        // The stored value is the hash of md5Salt followed by the dot indexes as digits, here
        // "0367". A second matching drawing also finishes the activity.
        assertEquals(ViewUtils.hashString(HideAppsPrefs.md5Salt + "0367"), HideAppsPrefs.getPattern());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrWrongPatternsAreRefused() {
        HideAppsSetPasswordActivity activity = start(new Intent());
        UnlockPatternView pattern = (UnlockPatternView) activity.findViewById(R.id.u_);
        TextView message = (TextView) activity.findViewById(R.id.u9);

        // Three dots give a5j. After that, a four-dot drawing followed by one that differs in its
        // last dot (5, then 4) gives a5i; nothing is stored and the screen stays open.
        draw(pattern, 0, 1, 2);
        assertEquals(activity.getString(R.string.a5j), message.getText().toString());

        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.a5i), message.getText().toString());
        assertFalse(HideAppsPrefs.hasPattern());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifyingTheStoredPatternClearsIt() {
        // The hash is built the same way as in the set test, so drawing 2,4,6,7 matches it. With
        // request_verify true and request_password false, the screen opens on the kl prompt; a
        // correct drawing removes the pattern and finishes the activity.
        HideAppsPrefs.setPattern(ViewUtils.hashString(HideAppsPrefs.md5Salt + "2467"));
        HideAppsSetPasswordActivity activity = start(new Intent()
                .putExtra("request_verify", true).putExtra("request_password", false));
        assertEquals(activity.getString(R.string.kl),
                ((TextView) activity.findViewById(R.id.u9)).getText().toString());

        draw((UnlockPatternView) activity.findViewById(R.id.u_), 2, 4, 6, 7);
        assertFalse(HideAppsPrefs.hasPattern());
        assertTrue(activity.isFinishing());
    }
}
