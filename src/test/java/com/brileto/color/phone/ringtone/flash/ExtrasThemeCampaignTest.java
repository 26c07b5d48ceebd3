/*
 * Tests the themes hub's campaign banner. A share config file is written naming one campaign event
 * whose date range covers any test run, and the config is reloaded. The hub is then built, turned
 * to its categories page and laid out, and the banner's parent is clicked. The first test follows
 * the started intent into the campaign page and checks the theme's name and its Download action,
 * which must open the store details URI for the theme's package. The second test shows the banner
 * still opens the page when the entrance sets only the category flag and the event lists no themes
 * or image.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeDissertationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** A5: the running campaign's banner on the categories tab opens the campaign page; its theme is downloaded from the store. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasThemeCampaignTest {

    @After
    public void tearDown() {
        // Deleting the written config and reloading it keeps this campaign out of later tests in
        // the same run.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
    }

    /**
     * Lays the whole window out at 1080 by 1920 and then advances the main looper by half a
     * second, so views created during layout and their posted work are settled before the caller
     * looks them up.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void campaignBannerOpensTheCampaignThemes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Items\":{\"com.theme.snow\":{\"Name\":\"Snow Day\",\"Boutique\":false,"
                    + "\"PreviewImages\":[\"http://127.0.0.1:1/snow.png\"]}},"
                    + "\"Campaign\":{\"Entrance\":{\"Category\":true,\"Hot\":false,\"Push\":false},"
                    + "\"Event\":[{\"Name\":\"Winter\",\"BackgroundImage\":\"http://127.0.0.1:1/winter.png\",\"StartTime\":\"2000-01-01\",\"EndTime\":\"2999-01-01\","
                    + "\"ThemePackages\":[\"com.theme.snow\"]}]}}}");
        }
        // Reloads only after the writer is closed, so the hub built next reads the campaign just
        // written.
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "From Menu", 0)).setup().get();
        ViewPager themePages = hub.findViewById(R.id.axa);
        // Index 2 is the categories page, the same index the New tab's categories link leads to.
        // Passing false skips the scroll animation.
        themePages.setCurrentItem(2, false);
        // Each pass measures, lays out and advances the looper by half a second. Three passes run
        // before the banner is looked up.
        for (int i = 0; i < 3; i++) {
            layout(hub);
        }
        View banner = hub.findViewById(R.id.theme_campaign_image);
        ((View) banner.getParent()).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDissertationActivity.class.getName(), open.getComponent().getClassName());

        // The campaign page is built from the very intent the banner produced, so whatever that
        // intent carries reaches the page.
        ThemeDissertationActivity page = Robolectric.buildActivity(ThemeDissertationActivity.class, open).setup().get();
        layout(page);
        assertEquals("Snow Day", ((TextView) page.findViewById(R.id.a0b)).getText().toString());
        TextView action = page.findViewById(R.id.a05);
        assertEquals("Download", action.getText().toString());
        action.performClick();
        // The expected URI is the store details scheme, with the event's single theme package as
        // its id.
        assertEquals("market://details?id=com.theme.snow", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEntranceNamingOnlyTheCategoriesTabShowsTheBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Campaign\":{\"Entrance\":{\"Category\":true},"
                    + "\"Event\":[{\"Name\":\"Winter\",\"StartTime\":\"2000-01-01\",\"EndTime\":\"2999-01-01\"}]}}}");
        }
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "From Menu", 0)).setup().get();
        ((ViewPager) hub.findViewById(R.id.axa)).setCurrentItem(2, false);
        layout(hub);
        ((View) hub.findViewById(R.id.theme_campaign_image).getParent()).performClick();
        // Even with no items, image or theme packages, the banner still opens the campaign page.
        assertEquals(ThemeDissertationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
