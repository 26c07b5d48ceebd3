/*
 * Sends the two broadcasts an external avatar app sends, and checks what the manifest receiver
 * does with each. One broadcast puts the avatar on a screen-sized wallpaper bitmap, which
 * ExtrasWallpaperShadow captures. The other replaces the all-apps button's icon. Both tests pass
 * the path of the same solid green PNG as an extra and then poll with CallsTestSupport.waitFor,
 * because the result is not there yet when sendBroadcast returns. Native graphics mode makes
 * bitmap pixels real, so a single pixel read can prove the avatar was drawn.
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
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A17: the avatar app's broadcasts reach the manifest's ZmojiReceiver, which sets the avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ExtrasWallpaperShadow.class)
public class ExtrasZmojiTest {

    /**
     * Writes a 40×40 bitmap filled with pure green as a PNG, overwriting the same avatar.png on
     * each call. Because every pixel is the same colour, any point inside the drawn avatar reads
     * exactly Color.GREEN.
     */
    private static String avatarFile(Application app) throws Exception {
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.GREEN);
        File file = new File(app.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void setAsWallpaperPutsTheAvatarOnTheWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's bitmap outlives a test (its resetter is not run for a test's own shadow).
        ExtrasWallpaperShadow.homeBitmap = null;
        // The action and the extra key must match the strings the receiver reads.
        // start_launcher_when_done is false, so no home start is part of this case.
        Intent intent = new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_WALLPAPER")
                .putExtra("com.futurebits.zmoji.lib.extra.SET_AS_WALLPAPER", avatarFile(app))
                .putExtra("start_launcher_when_done", false);
        app.sendBroadcast(intent);

        // Polls until the shadow has recorded a bitmap. It was set to null just above, so a bitmap
        // left by an earlier test cannot end the wait.
        CallsTestSupport.waitFor(() -> ExtrasWallpaperShadow.homeBitmap != null);
        // For a 1080×1920 screen, the pixel checked below is (540, 768): 1920 × 0.4f = 768.0, and
        // the int cast keeps 768.
        Bitmap wallpaper = ExtrasWallpaperShadow.homeBitmap;
        // A screen-sized picture with the avatar drawn on it.
        assertEquals(DisplayUtils.getScreenWidth(app), wallpaper.getWidth());
        assertEquals(DisplayUtils.getScreenHeight(app), wallpaper.getHeight());
        // The avatar sits centred at 40 % of the height.
        assertEquals(Color.GREEN, wallpaper.getPixel(wallpaper.getWidth() / 2, (int) (wallpaper.getHeight() * 0.4f)));
    }

    @Test
    public void setAsAllAppsIconGivesTheAllAppsButtonTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.futurebits.zmoji.lib.intent.action.SET_AS_ALL_APPS_ICON")
                .putExtra("com.futurebits.zmoji.lib.extra.SET_AS_ALL_APPS_ICON", avatarFile(app))
                .putExtra("start_launcher_when_done", true));
        // The all-apps button is looked up by the ComponentName ("feature", "all.apps"). waitFor
        // keeps fetching its icon until the centre pixel turns green, so the test passes only once
        // the icon has been replaced.
        AppLabelResolver icons = AppContext.getInstance().getAppLabelResolver();
        ComponentName allApps = new ComponentName("feature", "all.apps");
        CallsTestSupport.waitFor(() -> {
            Bitmap icon = icons.getIcon(allApps, BindOptions.create());
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) == Color.GREEN;
        });
        // Done, the launcher is started again to show it.
        Intent home = shadowOf(app).getNextStartedActivity();
        // With start_launcher_when_done true, the next recorded start must be a home intent,
        // carrying CATEGORY_HOME.
        assertNotNull(home);
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
    }
}
