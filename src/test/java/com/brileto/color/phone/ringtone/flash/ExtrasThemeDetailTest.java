/*
 * Covers the theme detail pages reached from the themes hub or started directly. Each test writes
 * a theme catalogue into the share config file, reloads it, and builds activities in order: first
 * the hub or the page, then whatever a tap started. The looper is idled between steps so posted
 * loads can finish. The online page is bound to a real customize service instance through the
 * application shadow. Its Download action opens the store page; once the package is installed and
 * the page is resumed, the same button reads Apply and sets the current theme. Other tests cover
 * the full-screen preview, the related list on a tall screen, and previews read from an installed
 * package's resources, which come from a Resources subclass registered with the package manager
 * shadow.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeLocalActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlinePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.time.Duration;

/**
 * A2, A7: a hot theme's detail page; Download opens its store page, and once installed Apply makes it the theme.
 * A3: a preview tapped on the detail page opens full screen. A4: an installed theme's page shows the
 * previews its package holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasThemeDetailTest {

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
        // The resources registered for the theme package are removed too, so the package manager
        // shadow does not hand them to a later test.
        ShadowPackageManager.resources.remove("com.theme.bluenight");
    }

    /** The catalogue in the share config is read; the hub's tile of {@code name} tapped opens its detail page. */
    private static ActivityController<ThemeOnlineActivity> openFromHub(Application app, String name) {
        // Reloads first, so the catalogue each caller has just written is what the hub reads.
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "From Menu", 0)).setup().get();
        // Two seconds of looper time let the hub's lists fill before the tile is found by its
        // shown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ExtrasThemesHubTest.findShownText(hub.getWindow().getDecorView(), name).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), open.getComponent().getClassName());

        // The system binds the page to the app's customize service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomizeService.class),
                Robolectric.setupService(CustomizeService.class).onBind(new Intent()));
        // The page is built only after the binding is registered, so a bind made during its setup
        // gets the service's binder.
        ActivityController<ThemeOnlineActivity> detail = Robolectric.buildActivity(ThemeOnlineActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    @Test
    public void hotThemeIsDownloadedFromTheStoreThenApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            // The single item carries the same fields as the hub test's hot theme, so openFromHub
            // can find its tile by name.
            w.write("{\"Themes\":{\"Items\":{\"com.theme.bluenight\":{\"Name\":\"Blue Night\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":1}}}}");
        }
        ActivityController<ThemeOnlineActivity> detail = openFromHub(app, "Blue Night");
        TextView action = detail.get().findViewById(R.id.a05);
        assertEquals("Download", action.getText().toString());
        action.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.theme.bluenight", store.getDataString());

        // The package is installed, then the page is paused and resumed and the looper idled
        // before the label is checked again.
        LauncherTestApps.install(app, "com.theme.bluenight", "Blue Night");
        detail.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Apply", action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the looper runs, the Apply tap has made the installed package the theme manager's
        // current theme.
        assertEquals("com.theme.bluenight", ThemeManager.getInstance().getCurrentThemePackage());
    }

    /** With six themes the page also lists the others the user may like, and shows its Download button. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void detailOfACatalogueOfSixShowsItsDownloadButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder items = new StringBuilder();
        // Each name becomes a package id by dropping spaces and lowercasing; for example, Gold
        // Sand gives com.theme.goldsand. A comma comes before every item except the first.
        for (String name : new String[] {"Blue Night", "Red Sun", "Green Leaf", "Gold Sand", "Pink Sky", "Gray Rock"}) {
            items.append(items.length() == 0 ? "" : ",").append("\"com.theme.").append(name.replace(" ", "").toLowerCase())
                    .append("\":{\"Name\":\"").append(name).append("\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":1}");
        }
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Items\":{" + items + "}}}");
        }
        // Red Sun, second of the six, is opened, which leaves five other themes in the catalogue.
        Activity detail = openFromHub(app, "Red Sun").get();

        // Both labels are searched among shown views only, so on the tall screen set by the
        // qualifiers both must be visible once the page is laid out.
        assertTrue(ExtrasThemesHubTest.findShownText(detail.getWindow().getDecorView(), "You may also like") != null);
        assertTrue(ExtrasThemesHubTest.findShownText(detail.getWindow().getDecorView(), "Download") != null);
    }

    @Test
    public void previewTappedOpensFullScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "preview1.png");
        // A blank 90 by 160 RGB image, written as PNG, gives the preview loader a real local file.
        // Its path goes into the catalogue as the preview URL.
        ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", png);
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Items\":{\"com.theme.bluenight\":{\"Name\":\"Blue Night\",\"Boutique\":false,"
                    + "\"Hot\":5,\"UpdateId\":1,\"PreviewImages\":[\"" + png.getPath() + "\"]}}}}");
        }
        ShareConfig.initConfig();
        // The detail page is started directly from its own intent, not through the hub, naming the
        // package and the Hot source.
        ThemeOnlineActivity detail = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.createIntent(app, "com.theme.bluenight", "Hot")).setup().get();
        // The bitmap cache is keyed by the hash of the path, so this waits until the decoded
        // preview is stored before the pager is tapped.
        assertTrue("the preview is loaded", AdsTestSupport.waitFor(() -> BitmapCache.getBitmap(png.getPath().hashCode()) != null));
        ViewPager previews = detail.findViewById(R.id.axa);
        // The first pager child is the first preview page, and its click starts the full-screen
        // activity.
        previews.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeOnlinePreviewActivity.class.getName(), open.getComponent().getClassName());

        Activity full = Robolectric.buildActivity(ThemeOnlinePreviewActivity.class, open).setup().get();
        ViewGroup pages = full.findViewById(R.id.a0c);
        // Full-screen pages stretch the image to the view's bounds, and a tap on a page finishes
        // the activity.
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) pages.getChildAt(0)).getScaleType());
        pages.getChildAt(0).performClick();
        assertTrue(full.isFinishing());
    }

    /** What the theme package's resources hold: two previews, read by name. */
    private static Resources themePackageResources(Resources base) {
        // An anonymous Resources built on the app's own assets, display metrics and configuration,
        // with three lookups overridden.
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Only these three names under this package get an id: the base plus the name's
                // index. Anything else gets 0, the platform's not-found value.
                String[] names = {"theme_preview_count", "theme_preview_1", "theme_preview_2"};
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(name) && "com.theme.bluenight".equals(pkg)) {
                        return 0x7f990000 + i;
                    }
                }
                return 0;
            }

            @Override
            public int getInteger(int id) {
                // Every integer lookup returns 2, so the preview count read is two whatever id is
                // asked for.
                return 2;
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                // The id of theme_preview_1 (the base plus one) gives blue and any other id gives
                // cyan, so the first page's colour shows which preview came first.
                return new ColorDrawable(id == 0x7f990001 ? Color.BLUE : Color.CYAN);
            }
        };
    }

    @Test
    public void installedThemeShowsThePreviewsOfItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Items\":{\"com.theme.bluenight\":{\"Name\":\"Blue Night\",\"Boutique\":false,\"Hot\":5}}}}");
        }
        ShareConfig.initConfig();
        // The package is installed and its resources registered before the hub is built, so the
        // hub's local list can include it and its page can read the previews.
        LauncherTestApps.install(app, "com.theme.bluenight", "Blue Night");
        ShadowPackageManager.resources.put("com.theme.bluenight", themePackageResources(app.getResources()));
        // Built with 3 rather than 0 as the last argument; the local theme list is looked up
        // below.
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "From Menu", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView local = hub.findViewById(R.id.local_theme_list);
        // measure(0, 0) passes unspecified specs for both sides, and the fixed layout that follows
        // gives the list room for its first row.
        local.measure(0, 0);
        local.layout(0, 0, 1080, 1920);
        // The view tagged with Integer 0 inside the first row is tapped. Autoboxing turns the 0
        // into Integer.valueOf(0), which findViewWithTag compares by equals.
        local.getChildAt(0).findViewWithTag(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeLocalActivity.class.getName(), open.getComponent().getClassName());

        ThemeLocalActivity page = Robolectric.buildActivity(ThemeLocalActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager previews = page.findViewById(R.id.zs);
        // Two pages match the count the package's resources report, and the first page's blue
        // matches theme_preview_1.
        assertEquals(2, previews.getAdapter().getCount());
        assertEquals(Color.BLUE, ((ColorDrawable) ((ImageView) previews.getChildAt(0)).getDrawable()).getColor());
    }
}
