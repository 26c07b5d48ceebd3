/*
 * Robolectric tests that set a password on GuidePasswordSetActivity and then enter it on
 * SelfLockActivity, once as a pattern and once as a PIN, plus a test of the app lock home menu.
 * The password lives in AppLockProvider, so what the set screen stores is what the lock screen
 * checks after a screen-off broadcast starts a new session. The static helper draw is shared with
 * the other app lock test classes. It turns cell indexes into real touch events; type clicks PIN
 * keys by their text, and tapMenu opens the action bar overflow and clicks a row by title. Each
 * test sets up the password it needs itself.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfieActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.PasswordSetActivity;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;
import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** App lock: a pattern (or a PIN) is set, the screen locks, then the lock screen takes it wrong and right. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockTest {

    /**
     * The Robolectric application, set fresh before each test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // What the Application does when it attaches (LauncherApplication is not in the build yet).
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Draws a pattern through the given cells (0..8, row by row) with real touch events. */
    static void draw(View patternView, int... cells) {
        // The inner width is split into three equal columns; for example, 900 px wide with no
        // padding gives cw = 300.
        float cw = (patternView.getWidth() - patternView.getPaddingLeft() - patternView.getPaddingRight()) / 3f;
        float ch = (patternView.getHeight() - patternView.getPaddingTop() - patternView.getPaddingBottom()) / 3f;
        // One down-time is shared by the whole gesture, and each event gets its own time 20 ms
        // after the last.
        long t = SystemClock.uptimeMillis();
        // x and y are kept outside the loop so the closing UP event lands on the last cell; with
        // no cells given, it lands at (0, 0).
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // The column is cell % 3 and the row is cell / 3, and the point is the cell's centre;
            // for example, cell 5 with cw = ch = 300 gives x = 750 and y = 450.
            x = patternView.getPaddingLeft() + (cells[i] % 3 + 0.5f) * cw;
            y = patternView.getPaddingTop() + (cells[i] / 3 + 0.5f) * ch;
            // The first cell starts the gesture with DOWN and each later cell is a MOVE, so the
            // view sees one continuous stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
        }
        patternView.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 20, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets any work the view posts run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void patternSetThenEnteredWrongAndRight() {
        // The password screen of the app lock guide and the safe box.
        ActivityController<GuidePasswordSetActivity> set = Robolectric.buildActivity(GuidePasswordSetActivity.class,
                new Intent(context, GuidePasswordSetActivity.class)).setup();
        View setPattern = set.get().findViewById(R.id.a5e);
        // draw divides the pad's size, so a pad that has not been laid out would put every point
        // on its padding.
        assertTrue("pattern pad laid out", setPattern.getWidth() > 0);
        // The first stroke enters the pattern and the second, identical one confirms it.
        draw(setPattern, 0, 1, 2, 5, 8);
        draw(setPattern, 0, 1, 2, 5, 8);
        assertTrue(AppLockProvider.isPasswordSet());
        assertEquals(AppLockProvider.LOCK_TYPE_PATTERN, AppLockProvider.getLockType());
        assertTrue(set.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set.get()).getResultCode());

        // The screen goes off: a new screen-lock session asks for the password again.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<SelfLockActivity> lock = Robolectric.buildActivity(SelfLockActivity.class,
                new Intent(context, SelfLockActivity.class)).setup();
        assertFalse("the lock stays for a new session", lock.get().isFinishing());
        // The title shows the string R.string.ic for a new session's lock.
        assertEquals(context.getString(R.string.ic), ((TextView) lock.get().findViewById(R.id.a6n)).getText().toString());
        View lockPattern = lock.get().findViewById(R.id.a6p);
        // Cells 0, 3, 6, 7 do not match the stored pattern.
        draw(lockPattern, 0, 3, 6, 7);
        assertFalse("a wrong pattern keeps the lock", lock.get().isFinishing());

        draw(lockPattern, 0, 1, 2, 5, 8);
        assertTrue("the right pattern opens", lock.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
    }

    /** Types a PIN on a PIN keyboard by clicking its number keys. */
    private static void type(View keyboard, String pin) {
        // For each digit, every touchable TextView whose text equals that digit is clicked; a
        // digit with no matching key clicks nothing.
        for (char digit : pin.toCharArray()) {
            for (View key : keyboard.getTouchables()) {
                // contentEquals compares with the key's CharSequence text directly, whatever
                // CharSequence type it is.
                if (key instanceof TextView && String.valueOf(digit).contentEquals(((TextView) key).getText())) {
                    key.performClick();
                }
            }
        }
        // Idles once after the whole PIN, so the screen reacts to the complete entry before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pinSetThenEnteredWrongAndRight() {
        ActivityController<GuidePasswordSetActivity> set = Robolectric.buildActivity(GuidePasswordSetActivity.class,
                new Intent(context, GuidePasswordSetActivity.class)).setup();
        // "Use PIN" switches the pad to the keyboard.
        assertEquals("Use PIN", ((TextView) set.get().findViewById(R.id.a5c)).getText().toString());
        // After this switch, the keyboard R.id.a5g takes the input in place of the pattern pad.
        set.get().findViewById(R.id.a5c).performClick();
        // The same four digits are typed twice, to enter and then confirm the PIN.
        type(set.get().findViewById(R.id.a5g), "2580");
        type(set.get().findViewById(R.id.a5g), "2580");
        assertTrue(AppLockProvider.isPasswordSet());
        assertEquals(AppLockProvider.LOCK_TYPE_PIN, AppLockProvider.getLockType());
        assertTrue(set.get().isFinishing());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<SelfLockActivity> lock = Robolectric.buildActivity(SelfLockActivity.class,
                new Intent(context, SelfLockActivity.class)).setup();
        type(lock.get().findViewById(R.id.a6r), "1111");
        assertFalse("a wrong PIN keeps the lock", lock.get().isFinishing());
        type(lock.get().findViewById(R.id.a6r), "2580");
        assertTrue("the right PIN opens", lock.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
    }

    /** Taps the action bar's overflow button, then the menu row that reads {@code title}. */
    private static void tapMenu(Activity activity, String title) {
        // The overflow button is found by its content description, and the first match is tapped.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse("the action bar has a menu button", found.isEmpty());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The opened menu is the application's latest popup window, and its content is read as a
        // ListView of rows.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ExtrasThemesHubTest.findShownText(rows.getChildAt(i), title) != null) {
                // Every row whose shown text matches the title is clicked through the list's
                // item-click path.
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeMenuOpensChangePasswordAndIntruderSelfie() {
        // The type and PIN are stored directly, so the home screen sees a password without the set
        // screen being run.
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PIN);
        AppLockProvider.setPin("1234");
        // The password was already entered in this screen-lock session.
        AppLockLaunchActivity.setLastUserId(LockStateManager.getCurrentUserId());
        ActivityController<AppLockHomeActivity> home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(context, AppLockHomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        tapMenu(home.get(), "Change password");
        // Each menu tap starts one activity from the home screen, which the next
        // getNextStartedActivity returns.
        assertEquals(PasswordSetActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        tapMenu(home.get(), "Intruder selfie");
        assertEquals(IntruderSelfieActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
