/*
 * Robolectric tests of theme icon shapes, drawn with native graphics so that pixels can be read.
 * setUp sets the static context holders, installs the apps, writes a theme catalogue entry and
 * registers a theme package whose Resources serve one "icon_bg" image. shownIcon finds the bitmap
 * a labelled icon draws, and assertThemed samples two pixels to tell the theme's shape from a
 * plain icon. One test applies the theme through the themes screen and then returns to the default
 * theme from "My themes". The other turns off theming for one app, then for all apps, from the
 * icon settings page. tearDown undoes the static state the tests change.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.FastBitmapDrawable;
import com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity;
import com.brileto.color.phone.ringtone.flash.settings.icon.IconSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Icon shapes of themes: a theme applied redraws the icons of the running desktop in its shapes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LauncherIconShapeTest {

    /**
     * The same name serves as catalogue key, package name and key in the shadow's resources map.
     */
    private static final String THEME = "com.example.roundtheme";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The Application's part (the context holders) while the manifest names none.
        AppContextHolder2.context = context;
        AppContextHolder.context = context;
        LauncherTestApps.installAll(context, LauncherTestApps.APPS);
        // The theme catalogue entry: IconProcessor 4 shrinks icons onto the theme's "icon_bg" image.
        File config = new File(context.getFilesDir(), ShareConfig.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("{\"Themes\":{\"Items\":{\"" + THEME + "\":{\"Name\":\"Round\",\"Boutique\":false,"
                    + "\"IconProcessor\":4}}}}").getBytes("UTF-8"));
        }
        ShareConfig.initConfig();
        installThemePackage();
    }

    @After
    public void tearDown() {
        // The resources map is static and outlives the test, so the entry is removed here together
        // with the current theme choice.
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
        // A new ARGB_8888 bitmap starts fully transparent; only columns 0 to 47 are painted, so
        // the left half is opaque blue and the right half stays empty.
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
                // Only the drawable "icon_bg" of the theme package gets an id; anything else gets
                // 0, Android's value for "not found".
                return "icon_bg".equals(name) && "drawable".equals(defType) && THEME.equals(defPackage) ? 0x7f7f0001 : 0;
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                if (id == 0x7f7f0001) {
                    // Each call wraps the same bitmap in a new drawable; any other id throws as a
                    // missing resource would.
                    return new BitmapDrawable(this, bg);
                }
                throw new Resources.NotFoundException();
            }
        };
        // Any lookup of the theme package's resources through the shadow package manager now gets
        // this object.
        ShadowPackageManager.resources.put(THEME, themeResources);
    }

    /** The bitmap the icon view labelled label under root draws, or null. */
    static Bitmap shownIcon(View root, String label) {
        // A shown icon view with this label ends the search here, but it gives null when its
        // drawable is not a FastBitmapDrawable, and the caller then moves on to its siblings.
        if (root instanceof BubbleTextView && root.isShown() && label.equals(LauncherTestApps.label(root))) {
            Drawable icon = ((BubbleTextView) root).getIcon();
            return icon instanceof FastBitmapDrawable ? ((FastBitmapDrawable) icon).getBitmap() : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Bitmap found = shownIcon(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Type 4 draws the theme's "icon_bg" under the shrunk icon and masks the icon to it. */
    private static void assertThemed(Bitmap icon) {
        assertNotNull(icon);
        // The filled left edge is the shape's blue, the empty right side shows nothing.
        assertEquals(Color.BLUE, icon.getPixel(1, icon.getHeight() / 2));
        // At 7/8 of the width, x = 84 for a 96-pixel icon, the pixel lies in the empty half, so
        // after masking its alpha must be 0.
        assertEquals(0, Color.alpha(icon.getPixel(icon.getWidth() * 7 / 8, icon.getHeight() / 2)));
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so that delayed and animated work also
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void themeAppliedFromTheThemesScreenReshapesTheIconsOnScreen() {
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        Launcher launcher = home.get();
        Bitmap plainPage = shownIcon(launcher.getWorkspace(), "Maps");
        Bitmap plainDock = shownIcon(launcher.getHotseat(), "Calculator");
        assertNotNull(plainPage);
        assertNotNull(plainDock);
        // The plain icon's height fixes the row sampled in both the plain and the themed bitmaps.
        int h = plainPage.getHeight();
        // The drawer is opened first, so its icons exist before the theme changes and must be
        // redrawn as well.
        launcher.showAppsView("test");
        idle();
        assertNotNull(shownIcon(launcher.getAppsView(), "Calculator"));

        // The theme's page of the themes screen: Apply (the system binds it to the customize service).
        home.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        // Binding to CustomizeService returns the binder of a service built here, so the Apply
        // button reaches a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomizeService.class),
                Robolectric.setupService(CustomizeService.class).onBind(new Intent()));
        ActivityController<ThemeOnlineActivity> page = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.createIntent(app, THEME, "test")).setup();
        idle();
        page.get().findViewById(R.id.a05).performClick();
        idle();
        page.pause().stop().destroy();
        // The desktop is resumed without being recreated, so the asserts check icons that were
        // redrawn in place.
        home.restart().start().resume();
        idle();

        // The drawer is still open after the resume; Back closes it before the dock and page are
        // checked.
        assertThemed(shownIcon(launcher.getAppsView(), "Calculator"));
        launcher.onBackPressed();
        idle();
        assertThemed(shownIcon(launcher.getHotseat(), "Calculator"));
        Bitmap themedPage = shownIcon(launcher.getWorkspace(), "Maps");
        assertThemed(themedPage);
        // The left-edge pixel must differ from before, so the page icon was really redrawn and not
        // already blue.
        assertNotEquals(plainPage.getPixel(1, h / 2), themedPage.getPixel(1, h / 2));

        // Back to the default theme from "My themes": its tile asks, OK applies it.
        home.pause().stop();
        ActivityController<CustomizeActivity> hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "test", 3)).setup();
        idle();
        RecyclerView mine = hub.get().findViewById(R.id.local_theme_list);
        mine.getChildAt(mine.getChildCount() - 1).findViewById(R.id.any).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The started confirmation is answered with RESULT_OK, as if OK had been tapped.
        shadowOf(hub.get()).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        hub.pause().stop().destroy();
        home.restart().start().resume();
        idle();
        // Back on the default theme, the sampled pixels match the ones read before any theme was
        // applied.
        assertEquals(plainPage.getPixel(1, h / 2), shownIcon(launcher.getWorkspace(), "Maps").getPixel(1, h / 2));
        assertEquals(plainDock.getPixel(1, h / 2), shownIcon(launcher.getHotseat(), "Calculator").getPixel(1, h / 2));
    }

    /** Desktop settings > Icon: what the page's user taps, then back to the desktop. */
    private void iconSettings(ActivityController<Launcher> home, String tap) {
        home.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(DesktopSettingsActivity.class,
                new Intent(app, DesktopSettingsActivity.class)).setup().get();
        // R.id.so opens the icon settings page. That page is built from the intent the settings
        // activity started, because Robolectric does not start it by itself.
        settings.findViewById(R.id.so).performClick();
        ActivityController<IconSettingsActivity> page = Robolectric.buildActivity(IconSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        idle();
        // The view showing this text is tapped, whether it is an app's row or the "System icons"
        // option.
        LauncherTestApps.shownText(page.get().getWindow().getDecorView(), tap).performClick();
        page.pause().stop().destroy();
        home.restart().start().resume();
        idle();
    }

    @Test
    public void iconSettingsKeepTheAppsOwnIconsOnTheDesktop() {
        // The theme is set directly, so the desktop starts already themed.
        ThemeManager.getInstance().setCurrentThemePackage(THEME);
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        Launcher launcher = home.get();
        assertThemed(shownIcon(launcher.getWorkspace(), "Maps"));

        // Maps unticked in the list: its own icon; the others keep the theme's shape.
        iconSettings(home, "Maps");
        Bitmap maps = shownIcon(launcher.getWorkspace(), "Maps");
        // Maps no longer has a blue left edge, while the dock icon checked next keeps the shape.
        assertNotEquals(Color.BLUE, maps.getPixel(1, maps.getHeight() / 2));
        assertThemed(shownIcon(launcher.getHotseat(), "Calculator"));

        // "System icons": every app's own icon.
        iconSettings(home, "System icons");
        Bitmap calculator = shownIcon(launcher.getHotseat(), "Calculator");
        assertNotEquals(Color.BLUE, calculator.getPixel(1, calculator.getHeight() / 2));
    }
}
