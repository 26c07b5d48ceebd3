/*
 * Checks junk cleaning on three sample files on external storage: an app cache, a downloaded apk
 * and a hidden thumbnails folder. The files are written again before each test. The tests cover
 * the cleaning animation opened from the clean center, a tip that limits cleaning to one package
 * (also across a recreate), and the app drawer's scan screen, which lists the junk and passes its
 * total on. Main-looper time is advanced so that deletion and the result page animation finish
 * before the checks.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanAnimationActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToolsJunkCleanTest {

    /**
     * The three files are written in setUp with 4000, 3000 and 2000 bytes, which makes 9000 bytes
     * of junk in all.
     */
    private File cacheFile;
    private File apk;
    private File thumbnail;

    /**
     * Creates the parent folders, then writes the given number of zero bytes. The file is returned
     * so that setUp can keep it in a field in one step. If the folder cannot be made, the stream
     * constructor throws IOException.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Before
    public void setUp() throws IOException {
        ToolsTestApps.noResultPageAds();
        ToolsTestApps.install("com.example.video", "Video", false);
        File sd = Environment.getExternalStorageDirectory();
        // An app cache sits under Android/data/<package>/cache, and the video package is installed
        // above so that the cache can be tied to a known app.
        cacheFile = write(new File(sd, "Android/data/com.example.video/cache/frames.bin"), 4000);
        apk = write(new File(sd, "Download/old.apk"), 3000);
        thumbnail = write(new File(sd, "DCIM/.thumbnails/1.jpg"), 2000);
    }

    @Test
    public void cleanCenterJunkCleanDeletesTheJunkAndShowsTheAmountFreed() {
        Intent intent = new Intent(ToolsTestApps.app(), JunkCleanAnimationActivity.class);
        // The from extra here is an int; the app drawer test passes a String under the same key.
        intent.putExtra("INTENT_KEY_FROM", 0);
        JunkCleanAnimationActivity activity = Robolectric.buildActivity(JunkCleanAnimationActivity.class, intent).setup().get();
        // The expected text is built with Formatter, so it follows the locale's size units instead
        // of a fixed string.
        String size = Formatter.formatFileSize(activity, 9000);
        assertEquals("Cleaning " + size,
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());

        // 1.5 seconds of main-looper time lets the cleaning step run before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(cacheFile.exists());
        assertFalse(apk.exists());
        assertFalse(thumbnail.exists());
        // Only the files are deleted: the cache folder itself must remain.
        assertTrue(cacheFile.getParentFile().exists());
        assertTrue(JunkCleanManager.getInstance().isFrozen());
        Intent next = shadowOf(activity).getNextStartedActivity();
        ResultPageActivity result = Robolectric.buildActivity(ResultPageActivity.class, next).setup().get();
        assertEquals(size + " cleaned",
                ((TextView) result.findViewById(R.id.tools_result_description)).getText().toString());

        // The clean card plays its "done" animation with the amount, then the result fades in.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tools_result_content).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The card shows only the number: cutting at the last space turns a text such as "9.0 kB"
        // into "9.0".
        String shortSize = Formatter.formatShortFileSize(activity, 9000);
        assertEquals(shortSize.substring(0, shortSize.lastIndexOf(' ')),
                ((TextView) result.findViewById(R.id.b1h)).getText().toString());
        assertTrue(result.getCard().isFinished());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tools_result_content).getVisibility());
        ToolsTestApps.assertResultPageAds(result);
    }

    @Test
    public void aTipCleansOnlyItsTargetPackage() {
        // The target package is set through a static setter before the activity starts, so only
        // the 4000-byte cache of this package may go. The apk and the thumbnails must survive.
        JunkCleanAnimationActivity.setTargetPackage("com.example.video");
        Intent intent = new Intent(ToolsTestApps.app(), JunkCleanAnimationActivity.class);
        intent.putExtra("INTENT_KEY_FROM", 2);
        // The junk size comes from the caller here; it is not scanned.
        intent.putExtra("INTENT_KEY_JUNK_SIZE", 4000L);
        Robolectric.buildActivity(JunkCleanAnimationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(cacheFile.exists());
        assertTrue(apk.exists());
        assertTrue(thumbnail.exists());
    }

    @Test
    public void aTipCleansOnlyItsTargetPackageWhenTheScreenTurns() {
        JunkCleanAnimationActivity.setTargetPackage("com.example.video");
        Intent intent = new Intent(ToolsTestApps.app(), JunkCleanAnimationActivity.class);
        intent.putExtra("INTENT_KEY_FROM", 2);
        intent.putExtra("INTENT_KEY_JUNK_SIZE", 4000L);
        // recreate() destroys and rebuilds the activity as a screen turn would, and the cleaning
        // must still keep to the target package afterwards.
        Robolectric.buildActivity(JunkCleanAnimationActivity.class, intent).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(cacheFile.exists());
        assertTrue(apk.exists());
        assertTrue(thumbnail.exists());
    }

    @Test
    public void appDrawerJunkCleanerShowsTheJunkAndCleanOpensTheCleaning() {
        Intent intent = new Intent(ToolsTestApps.app(), JunkCleanActivity.class);
        intent.putExtra("INTENT_KEY_FROM", "App Drawer");
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        assertEquals(Formatter.formatFileSize(activity, 9000) + " junk found",
                ((TextView) activity.findViewById(R.id.tools_clean_description)).getText().toString());
        // One row an item: the app of a cache, the apk file (by its name when it is no real apk), the folder.
        assertEquals("Video  " + Formatter.formatFileSize(activity, 4000) + "\nold.apk  "
                        + Formatter.formatFileSize(activity, 3000) + "\n.thumbnails  " + Formatter.formatFileSize(activity, 2000),
                ((TextView) activity.findViewById(R.id.tools_clean_list)).getText().toString());

        activity.findViewById(R.id.tools_clean_action).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), next.getComponent().getClassName());
        // The size that was scanned is passed on as a long extra: 4000 + 3000 + 2000 = 9000.
        assertEquals(9000L, next.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
    }
}
