/*
 * Checks the live wallpaper in three steps that share the package manager, the app's files, the
 * default preferences and the WallpaperEngineProvider singleton. The manifest must expose exactly
 * one WallpaperService whose meta-data can be read as WallpaperInfo. The preload service must load
 * the chosen wallpaper's picture from disk. Finally, an engine from GLWallpaperService must get
 * through create, show, hide and destroy.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import com.brileto.color.phone.ringtone.flash.livewallpaper.GLWallpaperService;
import com.brileto.color.phone.ringtone.flash.livewallpaper.WallpaperPreloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Live wallpaper: the system picker lists the launcher's; the preload service readies its picture. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasLiveWallpaperTest {

    @Test
    public void thePickerListsTheLiveWallpaperAndItsPictureIsPreloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // What the system's live wallpaper picker asks for.
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        // GET_META_DATA is required because the WallpaperInfo constructor parses the service's
        // wallpaper meta-data from the ResolveInfo.
        assertEquals(1, found.size());
        WallpaperInfo info = new WallpaperInfo(app, found.get(0));
        assertEquals(GLWallpaperService.class.getName(), info.getServiceName());
        assertEquals("Launcher Live Wallpaper", info.loadLabel(pm).toString());

        // The wallpaper in use ("confetti" unless chosen otherwise) has its picture in the app's files.
        File picture = WallpaperEngineProvider.getInstance().getPictureFile();
        // The name is the wallpaper name plus ".png", so "confetti" gives confetti.png.
        assertEquals("confetti.png", picture.getName());
        // The parent directory may not exist yet in a fresh sandbox.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The name is stored explicitly so the preload reads the same wallpaper the file was
        // written for.
        Preferences2.getDefault().putString(WallpaperEngineProvider.PREF_WALLPAPER_NAME, "confetti");

        Robolectric.buildService(WallpaperPreloadService.class, new Intent(app, WallpaperPreloadService.class))
                .create().startCommand(0, 1);
        // The picture is not expected right after startCommand, so the test polls every 20 ms for
        // up to 5000 ms.
        long end = System.currentTimeMillis() + 5000;
        while (WallpaperEngineProvider.getInstance().getPicture() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Bitmap loaded = WallpaperEngineProvider.getInstance().getPicture();
        assertNotNull("the preload service read the wallpaper's picture", loaded);
        // A width of 6 shows the loaded bitmap is the 6x4 PNG written above.
        assertEquals(6, loaded.getWidth());

        // The system binds the wallpaper service and runs an engine on a surface, shown then hidden.
        WallpaperService.Engine engine = Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        // No assertion follows these calls, so this part passes as long as none of them throws.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }
}
