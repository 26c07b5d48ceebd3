/*
 * A Robolectric test with native graphics follows an emoji from its share screen to the system
 * chooser. It writes a real 64x64 PNG, starts the share screen through the static start helper,
 * clicks share, then waits for the chooser and for the recents list, both of which arrive
 * asynchronously. The static freshFileProvider helper is also called by the emoji browser test
 * before it shares.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brileto.color.phone.ringtone.flash.emoji.EmojiToShareAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** B2: an emoji's share screen (ad first, then Share) hands the emoji to the system chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtrasEmojiShareTest {

    /**
     * FileProvider keeps each authority's folders in a static cache, one per process: the folders
     * of this test's app are looked up again.
     */
    static void freshFileProvider() throws Exception {
        // Reflection reaches the private static cache field. Clearing it makes the next content
        // URI use the current test application's folders rather than those cached by an earlier
        // test in the same process.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void shareSendsTheEmojiImageThroughTheChooserAndKeepsItInRecents() throws Exception {
        freshFileProvider();
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "smile.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Recents entries are compared by toString, so this same object gives the expected value
        // in the final assertion.
        RecentEmojiInfo smile = new RecentEmojiInfo(png.getPath(), "smile", ImageFormat.PNG, false, "", "");

        // What the emoji browser starts for an emoji when the share ad is on.
        EmojiToShareAdActivity.start(app, smile, "Classic");
        Intent screen = shadowOf(app).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(EmojiToShareAdActivity.class, screen).setup().get();
        share.findViewById(R.id.agh).performClick();

        // The chooser starts off the click's own call; waitFor polls until a started activity is
        // queued.
        AdsTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull("the chooser opens", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI joins the package name, the ".fileprovider" authority suffix and the
        // emoji_temp path, and the file behind it must be non-empty.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/emoji_temp/processed.png", stream.toString());
        assertTrue(new File(app.getFilesDir(), "emoji_temp/processed.png").length() > 0);

        AdsTestSupport.waitFor(() -> !PreferenceStore.getInstance(app).getStringList("recents").isEmpty());
        assertEquals(smile.toString(), PreferenceStore.getInstance(app).getStringList("recents").get(0));
    }
}
