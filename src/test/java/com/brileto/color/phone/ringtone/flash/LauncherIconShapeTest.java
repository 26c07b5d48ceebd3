package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/** Icon shapes of themes: the theme's IconProcessor type changes how the desktop draws app icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherIconShapeTest {

    private static final String THEME = "com.example.roundtheme";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The Application's part (the context holders) while the manifest names none.
        AppContextHolder2.context = context;
        AppContextHolder.context = context;
        LauncherTestApps.install(context, "com.example.maps", "Maps");
        // The theme catalogue entry: IconProcessor 2 crops icons to the theme's "icon_bg" image.
        File config = new File(context.getFilesDir(), ShareConfig.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("{\"Themes\":{\"Items\":{\"" + THEME + "\":{\"Name\":\"Round\",\"Boutique\":false,"
                    + "\"IconProcessor\":2}}}}").getBytes("UTF-8"));
        }
        ShareConfig.initConfig();
        installThemePackage();
    }

    @After
    public void tearDown() {
        ShadowPackageManager.resources.remove(THEME);
        ThemeManager.getInstance().setCurrentThemePackage("");
    }

    /** The theme package: its "icon_bg" is opaque blue on the left half, empty on the right. */
    private void installThemePackage() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = THEME;
        PackageInfo pi = new PackageInfo();
        pi.packageName = THEME;
        pi.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(pi);
        final Bitmap bg = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 96; y++) {
                bg.setPixel(x, y, Color.BLUE);
            }
        }
        Resources own = context.getResources();
        @SuppressWarnings("deprecation")
        Resources themeResources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                return "icon_bg".equals(name) && "drawable".equals(defType) && THEME.equals(defPackage) ? 0x7f7f0001 : 0;
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                if (id == 0x7f7f0001) {
                    return new BitmapDrawable(this, bg);
                }
                throw new Resources.NotFoundException();
            }
        };
        ShadowPackageManager.resources.put(THEME, themeResources);
    }

    private Bitmap mapsIcon() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        for (View v : LauncherTestApps.icons(launcher.getHotseat())) {
            if ("Maps".equals(LauncherTestApps.label(v))) {
                return ((ShortcutInfo2) v.getTag()).iconBitmap;
            }
        }
        for (View v : LauncherTestApps.icons((ViewGroup) launcher.getWorkspace().getPageAt(0))) {
            if ("Maps".equals(LauncherTestApps.label(v))) {
                return ((ShortcutInfo2) v.getTag()).iconBitmap;
            }
        }
        return null;
    }

    @Test
    public void themeIconShapeIsAppliedToDesktopIcons() {
        Bitmap plain = mapsIcon();
        assertNotNull(plain);
        int w = plain.getWidth();
        int h = plain.getHeight();

        ThemeManager.getInstance().applyTheme(context, THEME);
        Bitmap themed = mapsIcon();
        assertNotNull(themed);

        // Where the theme's shape is empty, nothing of the icon is left; where it is filled, the
        // shape's colour is under the icon.
        assertEquals(0, Color.alpha(themed.getPixel(w * 7 / 8, h / 2)));
        assertEquals(255, Color.alpha(themed.getPixel(1, h / 2)));
        assertNotEquals(plain.getPixel(1, h / 2), themed.getPixel(1, h / 2));

        // Back to the default theme: icons are drawn as the app gives them again.
        ThemeManager.getInstance().applyTheme(context, "");
        Bitmap again = mapsIcon();
        assertEquals(plain.getPixel(1, h / 2), again.getPixel(1, h / 2));
    }
}
