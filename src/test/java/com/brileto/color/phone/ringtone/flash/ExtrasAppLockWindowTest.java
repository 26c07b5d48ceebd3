/*
 * Robolectric tests of the lock window shown over other apps. setUp clears the AppLockManager
 * singleton and the provider's pause and ignore state, installs a fake Notes app with a launcher
 * entry, and sets the pattern 0-1-2-5-8. lockNotesAndOpenIt is called at the start of every test
 * except one, which calls it after seeding photos. It ticks Notes on the home list, adds a
 * foreground usage event, advances the looper and builds the AppLockFloatActivity it started. The
 * tests then use that window: a wrong and a right pattern, locking again after screen-off, the a5w
 * menu's items, intruder photos, and the photo list on the pop-up.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.ForgetPasswordActivity;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfiePopActivity;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfieSettingActivity;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatActivity;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatWindow;
import com.brileto.color.phone.ringtone.flash.applock.settings.AppLockSettingActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.IdentityActivity;
import com.brileto.color.phone.ringtone.flash.applock.settings.PasswordSetActivity;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;

/** App lock over other apps: a locked app that comes to the front gets the lock window. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasAppLockWindowTest {

    /**
     * The fake app's package, also used as the lock-list entry and as the prefix of intruder photo
     * file names.
     */
    private static final String NOTES = "com.example.notes";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Both context holders get the application before any screen is built.
        AppContextHolder2.context = app;
        // The lock manager is a process singleton holding its window; each test is a new process here.
        Field instance = AppLockManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // So is the paused / let-through state that another screen (the intruder selfie ad) may have left.
        AppLockProvider.resumeLocking();
        // The ignored package is cleared so no package is let through from the start.
        AppLockProvider.setIgnoredPackage(null);

        // An app the user has, with a launcher entry.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = NOTES;
        ai.name = "Notes";
        ai.nonLocalizedLabel = "Notes";
        PackageInfo pi = new PackageInfo();
        pi.packageName = NOTES;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // A MAIN/LAUNCHER resolve entry makes Notes appear among launchable apps, where the home
        // list below finds it.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = NOTES;
        ri.activityInfo.name = NOTES + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);

        // The app lock password (a pattern), set on its screen.
        ActivityController<GuidePasswordSetActivity> set = Robolectric.buildActivity(GuidePasswordSetActivity.class,
                new Intent(app, GuidePasswordSetActivity.class)).setup();
        View pad = set.get().findViewById(R.id.a5e);
        // The pattern is drawn twice, to enter and then confirm it, so every test starts with the
        // same password.
        ExtrasAppLockTest.draw(pad, 0, 1, 2, 5, 8);
        ExtrasAppLockTest.draw(pad, 0, 1, 2, 5, 8);
        assertTrue(AppLockProvider.isPasswordSet());
    }

    /** Locks Notes on the app lock list, brings Notes to the front and returns the lock screen shown. */
    private AppLockFloatActivity lockNotesAndOpenIt() {
        ActivityController<AppLockHomeActivity> home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(app, AppLockHomeActivity.class)).setup();
        RecyclerView list = home.get().findViewById(R.id.app_lock_list);
        // Exact measure and layout make the RecyclerView create its rows, so getChildAt(0) is the
        // first row rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        CheckBox notes = (CheckBox) list.getChildAt(0);
        assertEquals("Notes", notes.getText().toString());
        // Checking the box stores the lock for Notes at once, which isLocked confirms.
        notes.performClick();
        assertTrue(AppLockProvider.isLocked(NOTES));

        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A moment ago: the manager reads the events of [last check, now), and its checks may fall in this millisecond.
        shadowOf(usm).addEvent(NOTES, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two seconds of looper time let the manager's foreground check see the event and start
        // the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started;
        ShadowApplication shadowApp = shadowOf(app);
        // Activities started before the lock screen are skipped; started is null if the lock
        // screen never started.
        do {
            started = shadowApp.getNextStartedActivity();
        } while (started != null && !AppLockFloatActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the lock is shown over Notes", started);
        AppLockFloatActivity lock = Robolectric.buildActivity(AppLockFloatActivity.class, started).setup().get();
        // The float window is held by the manager and is showing alongside the activity; its title
        // reads the app's label.
        assertTrue(AppLockManager.getInstance().getFloatWindow().isShowing());
        assertEquals("Notes", ((TextView) lock.findViewById(R.id.a5r)).getText().toString());
        return lock;
    }

    @Test
    public void lockedAppInFrontAsksForThePattern() {
        AppLockFloatActivity lock = lockNotesAndOpenIt();
        View pattern = lock.findViewById(R.id.a5d);

        // A wrong pattern leaves both the window showing and the activity open.
        ExtrasAppLockTest.draw(pattern, 0, 3, 6, 7);
        assertTrue("a wrong pattern keeps the lock", AppLockManager.getInstance().getFloatWindow().isShowing());
        assertFalse(lock.isFinishing());

        // The right pattern closes the window, finishes the activity and marks Notes as unlocked.
        ExtrasAppLockTest.draw(pattern, 0, 1, 2, 5, 8);
        assertFalse("the right pattern opens Notes", AppLockManager.getInstance().getFloatWindow().isShowing());
        assertTrue(lock.isFinishing());
        assertTrue(AppLockManager.getInstance().isUnlocked(NOTES));
    }

    @Test
    public void anUnlockedAppIsLockedAgainAfterTheScreenLocks() throws InterruptedException {
        AppLockFloatActivity lock = lockNotesAndOpenIt();
        // Notes is unlocked first, so the later check shows that the screen-off broadcast is what
        // locks it again.
        ExtrasAppLockTest.draw(lock.findViewById(R.id.a5d), 0, 1, 2, 5, 8);
        assertFalse(AppLockManager.getInstance().getFloatWindow().isShowing());

        // The screen locks; once the phone is unlocked Notes comes to the front again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event falls after the last check, which may have run in this same millisecond.
        Thread.sleep(2);
        shadowOf(usm).addEvent(NOTES, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The new foreground event after screen-off brings the window back for the app unlocked
        // before it.
        assertTrue("Notes asks for the pattern again", AppLockManager.getInstance().getFloatWindow().isShowing());
    }

    @Test
    public void dontLockThisAppAfterThePasswordAgain() {
        AppLockFloatActivity lock = lockNotesAndOpenIt();
        AppLockFloatWindow window = AppLockManager.getInstance().getFloatWindow();
        // The a5w button opens a popup menu, and its ayh item starts IdentityActivity.
        window.findViewById(R.id.a5w).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the menu opens", menu);
        menu.getContentView().findViewById(R.id.ayh).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<IdentityActivity> identity = Robolectric.buildActivity(IdentityActivity.class, started).setup();
        // The identity screen takes the app lock pattern itself.
        ExtrasAppLockTest.draw(identity.get().findViewById(R.id.identity_pattern), 0, 1, 2, 5, 8);

        assertTrue(identity.get().isFinishing());
        // The checks come after destroy and an idle, so they see everything the identity screen
        // does as it finishes and is torn down.
        identity.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Notes is no longer locked", AppLockProvider.isLocked(NOTES));
        assertFalse(window.isShowing());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void reLockSettingsFromTheLockMenu() {
        lockNotesAndOpenIt();
        AppLockManager.getInstance().getFloatWindow().findViewById(R.id.a5w).performClick();
        // The ayg item of the lock menu starts the settings screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ayg).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), started.getComponent().getClassName());
        // The extra tells the settings screen it was opened from the float window.
        assertTrue(started.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false));
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class, started).setup().get();
        android.support.v7.widget.SwitchCompat hidePath = settings.findViewById(R.id.app_lock_settings_hide_path);
        assertFalse(hidePath.isChecked());
        // The switch starts unchecked, and one click stores the hide-path choice in the provider.
        hidePath.performClick();
        assertTrue("the pattern path is hidden from now on", AppLockProvider.isPathHidden());
    }

    @Test
    public void forgotPasswordFromTheLockMenuAsksTheScreenLockThenANewPassword() throws Exception {
        // The config switches the menu's "Forgot password" on; the phone has a screen lock.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(app.getFilesDir(), "remote-config.json"))) {
            out.write("{\"Application\": {\"AppLock\": {\"ForgetPasswordEnabled\": true}}}".getBytes("UTF-8"));
        }
        // A secure device lets the forgot-password screen ask for the phone's own screen lock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        lockNotesAndOpenIt();
        AppLockManager.getInstance().getFloatWindow().findViewById(R.id.a5w).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ayd).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started).setup();
        // The screen lock check is started for a result, so the request is read from the
        // for-result queue.
        Intent confirm = shadowOf(forget.get()).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // Sending RESULT_OK back plays the part of a passed screen lock check, after which the
        // screen starts the password set screen and finishes.
        shadowOf(forget.get()).receiveResult(confirm, Activity.RESULT_OK, null);
        started = shadowOf(forget.get()).getNextStartedActivity();
        assertEquals("the owner sets a new password", PasswordSetActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(forget.get().isFinishing());
    }

    @Test
    public void intruderPhotoPopsUpAfterTheRightPattern() throws Exception {
        AppLockFloatActivity lock = lockNotesAndOpenIt();
        // The owner turns intruder selfies on (lock menu -> Re-lock settings -> Intruder selfie).
        AppLockManager.getInstance().getFloatWindow().findViewById(R.id.a5w).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ayg).performClick();
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.app_lock_settings_intruder).performClick();
        IntruderSelfieSettingActivity intruder = Robolectric.buildActivity(IntruderSelfieSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Clicking a4v on the intruder selfie settings turns the feature on, as the comment above
        // says.
        intruder.findViewById(R.id.a4v).performClick();

        // Two wrong patterns (the default chance) over Notes: the front camera takes the photo once its surface is up.
        Camera.CameraInfo front = new Camera.CameraInfo();
        // A front camera is registered as camera 0 so the selfie code has a camera to open.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ExtrasAppLockTest.draw(lock.findViewById(R.id.a5d), 0, 3, 6, 7);
        ExtrasAppLockTest.draw(lock.findViewById(R.id.a5d), 0, 3, 6, 7);
        SurfaceView snap = lock.findViewById(R.id.a58);
        assertEquals(View.VISIBLE, snap.getVisibility());
        // The fake surface holder never reports a surface by itself, so each registered callback
        // is told the surface was created, which lets the photo be taken.
        for (SurfaceHolder.Callback callback : shadowOf(snap).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(snap.getHolder());
        }
        java.io.File[] photos = com.brileto.color.phone.ringtone.flash.applock.intruderselfie.MediaManager.getInstance()
                .getSelfieDirectory().listFiles();
        // The two wrong patterns produce exactly one photo file, named after the locked package.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().startsWith(NOTES + "_"));

        // Drawing the right pattern after an intrusion starts the pop-up that shows the intruder.
        ExtrasAppLockTest.draw(lock.findViewById(R.id.a5d), 0, 1, 2, 5, 8);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !IntruderSelfiePopActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the owner sees the intruder", started);
        IntruderSelfiePopActivity pop = Robolectric.buildActivity(IntruderSelfiePopActivity.class, started).setup().get();
        assertEquals("Notes", ((TextView) pop.findViewById(R.id.a4k)).getText().toString());
        assertEquals("Someone tried to open Notes", ((TextView) pop.findViewById(R.id.a4l)).getText().toString());
        // Showing the pop-up clears the provider's new-intruder flag.
        assertFalse("seen now", AppLockProvider.hasNewIntruder());
    }

    @Test
    public void fourEarlierIntruderPhotosAreListedWithoutAShowMoreRow() throws Exception {
        // Five intruder photos of Notes that the owner has not seen yet: the newest fills the card.
        java.io.File dir = com.brileto.color.phone.ringtone.flash.applock.intruderselfie.MediaManager.getInstance()
                .getSelfieDirectory();
        // The directory may not exist before the first photo, so it is created first.
        dir.mkdirs();
        for (int i = 1; i <= 5; i++) {
            java.io.File photo = new java.io.File(dir, NOTES + "_" + i + ".jpg");
            assertTrue(photo.createNewFile());
            // Each photo is dated i minutes after the epoch, so NOTES_5.jpg, at 300000 ms, is the
            // newest.
            photo.setLastModified(i * 60_000L);
        }
        // With the flag set, the right pattern brings up the pop-up without any new intrusion.
        AppLockProvider.setHasNewIntruder(true);

        AppLockFloatActivity lock = lockNotesAndOpenIt();
        ExtrasAppLockTest.draw(lock.findViewById(R.id.a5d), 0, 1, 2, 5, 8);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !IntruderSelfiePopActivity.class.getName().equals(started.getComponent().getClassName()));
        IntruderSelfiePopActivity pop = Robolectric.buildActivity(IntruderSelfiePopActivity.class, started).setup().get();
        ListView thumbs = pop.findViewById(R.id.a4e);
        // An exact measure and layout make the ListView create its child rows.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 1080, 1920);
        // Five photos minus the newest one on the card leaves four rows, with nothing beyond them.
        assertEquals("the four earlier photos and no show-more row", 4, thumbs.getChildCount());
    }
}
