/*
 * Drives the intruder-selfie path end to end under Robolectric. setUp installs a fake package and
 * sets a PIN lock; the test writes one JPEG into the selfie directory. It then walks from the app
 * lock home, through the lock screen's result and the menu item, to the gallery list and a row
 * click that opens the full-screen viewer. State is shared through the application, the static
 * lock settings and the selfie directory on disk. Each step is built from the intent the previous
 * step actually started, and the menu is clicked only after RESULT_OK has been returned to the
 * home screen.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.applock.AppLockHomeActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderImageActivity;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.IntruderSelfieActivity;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.MediaManager;
import com.brileto.color.phone.ringtone.flash.safebox.lock.SelfLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Intruder selfies: the app lock's menu opens the photos taken at wrong entries, one opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasIntruderSelfieTest {

    /**
     * Reassigned in setUp before each test, then used by the test for shadows and intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both holders get the same Robolectric application before any activity is built below.
        AppContextHolder.init(app);
        AppContextHolder2.context = app;
        // A PIN lock with a known code is configured, but the test never types it; it answers the
        // lock screen's result directly.
        AppLockProvider.setLockType(AppLockProvider.LOCK_TYPE_PIN);
        AppLockProvider.setPin("1234");

        // The package name matches the prefix of the selfie file written by the test, and its
        // label "Notes" is the text the gallery row is expected to show.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = "com.example.notes";
        ai.nonLocalizedLabel = "Notes";
        PackageInfo pi = new PackageInfo();
        pi.packageName = ai.packageName;
        pi.applicationInfo = ai;
        // Registers the package with the shadow PackageManager so that a lookup of
        // com.example.notes finds it.
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void selfieOfAWrongEntryIsListedAndOpens() throws Exception {
        // The photo the lock took over Notes (files are named after the locked app).
        File dir = MediaManager.getInstance().getSelfieDirectory();
        // The result is ignored because mkdirs also returns false when the directory already
        // exists.
        dir.mkdirs();
        File photo = new File(dir, "com.example.notes_1700000000000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 bitmap compressed to JPEG gives a decodable image rather than an empty file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<AppLockHomeActivity> home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(app, AppLockHomeActivity.class)).setup();
        // Setting up the home screen is expected to start SelfLockActivity for a result before
        // anything else.
        Intent lock = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelfLockActivity.class.getName(), lock.getComponent().getClassName());
        // Returning RESULT_OK to the home screen is how the test gets past the lock without typing
        // the PIN.
        shadowOf(home.get()).receiveResult(lock, Activity.RESULT_OK, new Intent());

        // clickMenuItem's return value is asserted, so the test fails if the item was not handled.
        assertTrue(shadowOf(home.get()).clickMenuItem(R.id.app_lock_intruder_selfie));
        Intent gallery = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(IntruderSelfieActivity.class.getName(), gallery.getComponent().getClassName());

        IntruderSelfieActivity selfies = Robolectric.buildActivity(IntruderSelfieActivity.class, gallery).setup().get();
        ListView list = selfies.findViewById(R.id.a4e);
        // Exactly one entry is expected, from the single JPEG written above.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.al6)).getText().toString());

        row.findViewById(R.id.al4).performClick();
        Intent full = shadowOf(selfies).getNextStartedActivity();
        assertNotNull(full);
        assertEquals(IntruderImageActivity.class.getName(), full.getComponent().getClassName());
        // The viewer's intent carries a list of paths, and the first one must be the absolute path
        // of the written photo.
        ArrayList<String> images = full.getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        assertEquals(photo.getAbsolutePath(), images.get(0));
        // The viewer is only required to start with that intent without throwing.
        Robolectric.buildActivity(IntruderImageActivity.class, full).setup();
    }
}
