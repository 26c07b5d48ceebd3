/*
 * Robolectric tests of the emoji browser, each set up through openCollection. That helper serves a
 * config from a local server with a Cats collection holding one given emoji, adds Cats to the
 * user's collections, and opens the browser on the Cats page with Recents as the other tab. One
 * test shares a real PNG emoji and checks the chooser and the tab strip. The other gives a magic
 * emoji whose video and audio extras come from a second local server, and checks that the show
 * screen plays the downloaded video.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** B1: the emoji browser shows Recents and the user's collections; a tapped emoji goes to the share chooser, a magic one plays. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasEmojiTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedCollectionIsATabAndItsEmojiIsShared() throws Exception {
        // FileProvider's static cache is cleared first so the share URI is built from this test's
        // app folders.
        ExtrasEmojiShareTest.freshFileProvider();
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "cat.png");
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The emoji's Url is the absolute path of the PNG just written, so the share reads a real
        // image.
        RecyclerView cats = openCollection(app, "{\"Url\":\"" + png.getPath() + "\",\"Format\":\"png\"}");
        TabLayout tabs = ((Activity) cats.getContext()).findViewById(R.id.t1);
        // The Recents tab shows its picture, which the image loader decodes (not its loading placeholder).
        assertTrue(AdsTestSupport.waitFor(() -> ((ImageView) tabs.getTabAt(0).getCustomView()).getDrawable() instanceof BitmapDrawable));
        // A rebuilt tab strip shows one cover a tab, not one more view each rebuild.
        Analytics3.sendEvent("add_collection");
        shadowOf(Looper.getMainLooper()).idle();
        // The children of the parent of tab 1's custom view are counted, and exactly one may be
        // visible after the rebuild the event caused.
        ViewGroup tab = (ViewGroup) tabs.getTabAt(1).getCustomView().getParent();
        int shown = 0;
        for (int i = 0; i < tab.getChildCount(); i++) {
            shown += tab.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        // Tapping the only emoji of a collection with no extras is expected to lead to the chooser
        // rather than to a show screen.
        cats.findViewHolderForAdapterPosition(0).itemView.performClick();

        AdsTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/emoji_temp/processed.png"));
    }

    @Test
    public void magicEmojiDownloadsItsExtrasAndPlaysThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media info provider gives every source an empty MediaInfo, so the shadow players
        // accept any path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        try (PanelsLocalServer emojis = new PanelsLocalServer("/magic/", "application/octet-stream", "clip")) {
            // Url is empty; Extra1 and Extra2 point at an mp4 and an mp3 under the server's
            // /magic/ prefix.
            RecyclerView cats = openCollection(app, "{\"Url\":\"\",\"Format\":\"png\",\"Extra1\":\""
                    + emojis.baseUrl() + "/magic/wave.mp4\",\"Extra2\":\"" + emojis.baseUrl() + "/magic/wave.mp3\"}");
            cats.findViewHolderForAdapterPosition(0).itemView.performClick();

            Intent show = shadowOf(app).getNextStartedActivity();
            assertEquals(EmojiShowActivity.class.getName(), show.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(EmojiShowActivity.class, show).setup().get();
            VideoView video = page.findViewById(R.id.emoji_show_video);
            assertTrue("the video plays once downloaded", AdsTestSupport.waitFor(
                    () -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START));
            // The played path contains "MagicEmoji", which shows the video plays from a downloaded
            // copy rather than the server URL; the mp3 is then expected to be requested as well.
            assertTrue(shadowOf(video).getVideoPath().contains("MagicEmoji"));
            assertTrue(AdsTestSupport.waitFor(() -> emojis.requests.contains("/magic/wave.mp3")));
        }
    }

    /** Loads the emoji config (a "Cats" collection of this emoji) from the config server, adds Cats, and returns its page. */
    private static RecyclerView openCollection(Application app, String emoji) throws Exception {
        // The config holds Cats with the given emoji and an empty Classic, so a manager count of 2
        // marks a finished load.
        String config = "{\"Data\":{\"Collections\":[{\"Name\":\"Cats\",\"Cover\":\"\",\"Emojis\":[" + emoji
                + "]},{\"Name\":\"Classic\",\"Cover\":\"\",\"Emojis\":[]}]}}";
        try (PanelsLocalServer server = new PanelsLocalServer("/apps/launcher/", "application/json", config)) {
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"ConfigServer\":{\"BaseUrl\":\"" + server.baseUrl() + "\"}}}");
            EmojiConfig.init();
            assertTrue(AdsTestSupport.waitFor(() -> EmojiCollectionManager.getInstance().getCount() == 2));
        }
        // Only Cats is added, so the browser shows two tabs: Recents and Cats.
        EmojiCollectionManager.addCollection("Cats");

        Activity browser = Robolectric.buildActivity(EmojiActivity.class, new Intent(app, EmojiActivity.class)).setup().get();
        TabLayout tabs = browser.findViewById(R.id.t1);
        assertEquals("Recents and Cats", 2, tabs.getTabCount());
        ViewPager pages = browser.findViewById(R.id.t2);
        // The pager is expected to open on item 1, the Cats page, not on Recents.
        assertEquals(1, pages.getCurrentItem());
        View root = browser.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // The pager's children are scanned for a RecyclerView and the last one found is kept. It
        // is expected to hold Cats' single emoji.
        RecyclerView cats = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof RecyclerView) {
                cats = (RecyclerView) pages.getChildAt(i);
            }
        }
        assertEquals(1, cats.getAdapter().getItemCount());
        return cats;
    }
}
