/*
 * Runs the wallpaper hub against a catalogue served by a local HTTP server, whose address is
 * written into the remote config under Application.Wallpaper.ServerUrl. ExtrasWallpaperShadow
 * records the bitmap that gets set. This lets the first test follow a tile through the preview,
 * bound to CustomizeService, all the way to a wallpaper that is set and recorded as current. The
 * second test serves an entry whose picture file does not exist and expects the preview's apply
 * button to stay disabled. tearDown deletes the written config file and refetches the config
 * afterwards.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Online wallpapers: menu "Wallpapers" opens the hub on the catalogue (from the wallpaper server
 * the setting names, a local one here); a tile opens its preview, and "Set wallpaper" sets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtrasWallpaperShadow.class)
public class ExtrasOnlineWallpapersTest {

    @After
    public void tearDown() throws Exception {
        // The file is deleted before fetch(true) runs, so the refetch does not find the config
        // file this test wrote.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.fetch(true);
    }

    @Test
    public void aCatalogueWallpaperIsPreviewedAndSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real 8x6 PNG in the files directory is referenced by a file: URI from toURI, so the
        // picture loads without any network.
        File picture = new File(app.getFilesDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One category, "Hot", with layout 3 and one wallpaper whose image field holds the PNG's
        // URI.
        String catalogue = "{\"categories\":[{\"name\":\"Hot\",\"layout\":3,\"wallpapers\":[{\"id\":\"7\",\"title\":\"Sea\","
                + "\"image\":\"" + picture.toURI() + "\"}]}]}";
        // try-with-resources closes the local server when the block ends, even after a failed
        // assertion.
        try (PanelsLocalServer server = new PanelsLocalServer("/wallpapers", "application/json", catalogue)) {
            // The hub learns the server's address only through the remote config, so the config is
            // written before the hub is built.
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"Wallpaper\":{\"ServerUrl\":\"" + server.baseUrl() + "\"}}}");

            // What MenuLayout's "Wallpapers" item starts.
            CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class,
                    CustomizeActivity.createIntent(app, "From Menu", 1)).setup().get();
            final ViewPager categories = hub.findViewById(R.id.wallpaper_pager);
            // The test polls until the pager has an adapter with exactly one page, then gives the
            // main looper a second before reading titles and tiles.
            assertTrue(AdsTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Hot", categories.getAdapter().getPageTitle(0).toString());

            View tile = hub.findViewById(R.id.b6n);
            assertTrue("the wallpaper's tile is shown", tile != null && tile.isShown());
            tile.performClick();
            // The tile is expected to start WallpaperPreviewActivity directly from the hub.
            Intent previewIntent = shadowOf(hub).getNextStartedActivity();
            assertEquals(WallpaperPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

            // The system binds the preview to the app's customize service.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomizeService.class),
                    Robolectric.setupService(CustomizeService.class).onBind(new Intent()));
            // The binding registered just above makes bindService for CustomizeService return its
            // real binder, since Robolectric does not start services on its own.
            final WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, previewIntent)
                    .setup().get();
            final View apply = preview.findViewById(R.id.wallpaper_preview_apply);
            // The apply button starts out disabled and is polled until reading the picture enables
            // it.
            assertTrue("enabled once the picture is read", AdsTestSupport.waitFor(apply::isEnabled));
            apply.performClick();
            // Each poll also runs 500 ms of main-looper time, so whatever the apply step posts to
            // the main thread runs before isFinishing is checked.
            assertTrue(AdsTestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return preview.isFinishing();
            }));
            // The shadow captured the home-screen bitmap, and a width of 8 ties it to the PNG
            // written above.
            assertNotNull("set as the home screen's wallpaper", ExtrasWallpaperShadow.homeBitmap);
            assertEquals(8, ExtrasWallpaperShadow.homeBitmap.getWidth());
            // "Sea" comes from the catalogue entry, so the current info must have been taken from
            // the tile's wallpaper.
            assertEquals("Sea", WallpaperManagerHolder.getInstance().getCurrentInfo().getTitle());
        }
    }

    @Test
    public void aPictureThatCannotBeReadIsNotOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image URI points to a file that is never written; the entry has type 1 and no layout
        // field.
        String catalogue = "{\"categories\":[{\"name\":\"New\",\"wallpapers\":[{\"id\":\"8\",\"title\":\"Gone\","
                + "\"type\":1,\"image\":\"" + new File(app.getFilesDir(), "missing.png").toURI() + "\"}]}]}";
        try (PanelsLocalServer server = new PanelsLocalServer("/wallpapers", "application/json", catalogue)) {
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"Wallpaper\":{\"ServerUrl\":\"" + server.baseUrl() + "\"}}}");
            CustomizeActivity hub = Robolectric.buildActivity(CustomizeActivity.class,
                    CustomizeActivity.createIntent(app, "From Menu", 1)).setup().get();
            final ViewPager categories = hub.findViewById(R.id.wallpaper_pager);
            assertTrue(AdsTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The "New" list badges a new (type 1) wallpaper with its title.
            // No layout named: two columns of single tiles.
            android.widget.TextView badge = hub.findViewById(R.id.wallpaper_item_badge);
            assertEquals("Gone", badge.getText().toString());
            assertTrue(badge.isShown());

            ((View) badge.getParent()).performClick();
            // The badge's parent is the tile, and clicking it queues the preview intent read here.
            WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            // Nothing becomes true to poll for, so ten rounds of idling and 50 ms sleeps give the
            // failed read about half a second before the button is checked.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("nothing to set", !preview.findViewById(R.id.wallpaper_preview_apply).isEnabled());
        }
    }
}
