/*
 * Follows one JPEG from the external camera folder into the safe box and back. setUp writes the
 * photo and points both context holders at the application. The test picks the photo in
 * SafeBoxAddPrivateActivity, sets a password when asked, and checks through SafeBoxManager that
 * the file left the gallery. It then opens SafeBoxHomeActivity and the detail screen and unhides
 * the photo there. Cells are found by a content description equal to the file name, and background
 * work is waited out with a fixed sleep-and-idle loop rather than a condition.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxAddPrivateActivity;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxCompleteShowActivity;
import com.brileto.color.phone.ringtone.flash.safebox.SafeBoxHomeActivity;
import com.brileto.color.phone.ringtone.flash.safebox.lock.GuidePasswordSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Safe box: a photo of the gallery is hidden (the password is set on the way) and unhidden again. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasSafeBoxTest {

    private Context context;
    /**
     * The file whose existence is checked after hiding and again after unhiding.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
        // mkdirs creates DCIM/Camera under external storage, so the photo can be written even when
        // the folder does not exist yet.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Gives work outside the main thread about one second (50 × 20 ms), idling the main looper
     * after each sleep so results posted back to it get to run.
     */
    private static void waitForBackground() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first view, parent before children, whose content
     * description equals the text, or null when none does. A null description is compared as an
     * empty one, and contentEquals matches any CharSequence without converting it.
     */
    private static View findByDescription(View root, String description) {
        if (description.contentEquals(root.getContentDescription() == null ? "" : root.getContentDescription())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) root).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photoHiddenThenUnhidden() throws Exception {
        // The guide's start button opens the photo picker.
        ActivityController<SafeBoxAddPrivateActivity> add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class,
                new Intent(context, SafeBoxAddPrivateActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "FILE_TYPE_PHOTO")
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", "Photos")).setup();
        // The photo is searched for only after waitForBackground, which gives the picker time to
        // list it.
        waitForBackground();
        View cell = findByDescription(add.get().findViewById(R.id.y_), "beach.jpg");
        assertNotNull("the photo is listed", cell);
        cell.performClick();
        // With no password set, confirming the selection is expected to start
        // GuidePasswordSetActivity for a result instead of hiding the photo right away.
        add.get().findViewById(R.id.y9).performClick();

        // No password yet: it is set first, then the photo is hidden.
        ShadowActivity.IntentForResult setRequest = shadowOf(add.get()).getNextStartedActivityForResult();
        assertEquals(GuidePasswordSetActivity.class.getName(), setRequest.intent.getComponent().getClassName());
        ActivityController<GuidePasswordSetActivity> set = Robolectric.buildActivity(GuidePasswordSetActivity.class, setRequest.intent).setup();
        View pattern = set.get().findViewById(R.id.a5e);
        // The same pattern is drawn twice, and the set screen is expected to be finishing after
        // the second draw.
        ExtrasAppLockTest.draw(pattern, 0, 4, 8, 5);
        ExtrasAppLockTest.draw(pattern, 0, 4, 8, 5);
        assertTrue(set.get().isFinishing());

        // Hiding moves the photo: the original path must be gone, and the manager must report
        // exactly one hidden photo with the same name.
        assertFalse("the photo left the gallery", photo.exists());
        List<com.brileto.color.phone.ringtone.flash.safebox.FileInfo> hidden =
                SafeBoxManager.getInstance().getHiddenFiles("FILE_TYPE_PHOTO");
        assertEquals(1, hidden.size());
        assertEquals("beach.jpg", hidden.get(0).name);

        // The safe box home lists it; its detail screen unhides it.
        Intent homeIntent = SafeBoxHomeActivity.getLaunchIntent(context);
        assertEquals(SafeBoxHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        ActivityController<SafeBoxHomeActivity> home = Robolectric.buildActivity(SafeBoxHomeActivity.class, homeIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 reading "Videos" checks that the tabs are in the expected order.
        assertEquals("Videos", ((TabLayout) home.get().findViewById(R.id.yr)).getTabAt(1).getText().toString());
        View hiddenCell = findByDescription(home.get().getWindow().getDecorView(), "beach.jpg");
        assertNotNull("the hidden photo is shown in the safe box", hiddenCell);
        hiddenCell.performClick();
        // The click may start other activities first, so the queue is drained until the detail
        // screen's intent appears; detail ends up null if it never does.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (detail != null && !SafeBoxCompleteShowActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(detail);
        ActivityController<SafeBoxCompleteShowActivity> show = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class, detail).setup();
        // The click is expected to restore the photo to its original path and finish the screen;
        // the main looper is idled once before the checks.
        show.get().findViewById(R.id.ye).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the photo is back in the gallery", photo.exists());
        // After unhiding, the manager lists no hidden photos at all.
        assertTrue(SafeBoxManager.getInstance().getHiddenFiles("FILE_TYPE_PHOTO").isEmpty());
        assertTrue(show.get().isFinishing());
    }
}
