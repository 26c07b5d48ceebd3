package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatActivity;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatWindow;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.PresentationPanelArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * 1.10: the app lock screen over a locked app shows the app lock express ad (placement AppLock) as
 * its second page and turns to it after a short while.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAppLockExpressAdTest {
    private static final String NOTES = "com.example.notes";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContextHolder2.context = app;
        // The lock manager is a process singleton holding its window; each test is a new process here.
        Field instance = AppLockManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppLockProvider.resumeLocking();
        AppLockProvider.setIgnoredPackage(null);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = NOTES;
        ai.nonLocalizedLabel = "Notes";
        PackageInfo pi = new PackageInfo();
        pi.packageName = NOTES;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The user's lock: a pattern, with Notes locked.
        AppLockProvider.setPattern("01258");
        AppLockProvider.lockApp(NOTES);
    }

    @Test
    public void theLockScreenTurnsToTheAppLockAd() {
        // Notes comes to the front (what the app's usage monitor reports).
        AppLockManager.getInstance().onForegroundChanged(NOTES);
        shadowOf(Looper.getMainLooper()).idle();
        // The lock window is shown in its screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !AppLockFloatActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(AppLockFloatActivity.class, started).setup();
        AppLockFloatWindow window = AppLockManager.getInstance().getFloatWindow();
        assertTrue(window.isShowing());
        PresentationPanelArea panel = window.findViewById(R.id.a5v);
        assertTrue("the app lock ad loaded", panel.hasAd());
        assertEquals(2, panel.getAdapter().getCount());
        assertEquals(0, panel.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("the pager turns to the ad", 1, panel.getCurrentItem());
        AdHostView ad = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof AdHostView) {
                ad = (AdHostView) panel.getChildAt(i);
            }
        }
        ImageView image = (ImageView) ad.getChildAt(0);
        assertEquals(R.drawable.goldeneye_test_ad_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        window.hide();
    }
}
