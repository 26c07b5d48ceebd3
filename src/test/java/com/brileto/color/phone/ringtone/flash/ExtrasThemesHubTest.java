package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.customize.view.KeyboardThemePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

/** Themes hub: the desktop menu's "Themes" entry opens it on the theme list. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasThemesHubTest {

    /** The first visible text with this content under the view, or null. */
    static TextView findShownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        // The config is kept in a static: later tests of the run must not see this catalogue.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
    }

    @Test
    public void theMenusThemesEntryOpensTheHubOnTheHotThemeList() throws IOException {
        // The theme catalogue (the "Themes" section of the shared config) with one hot theme.
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"Themes\":{\"Items\":{\"com.theme.bluenight\":{\"Name\":\"Blue Night\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":1}}}}");
        }
        ShareConfig.initConfig();

        // What MenuLayout's "Themes" item starts.
        Intent intent = CustomizeActivity.createIntent(RuntimeEnvironment.getApplication(), "From Menu", 0);
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TabLayout tabs = hub.findViewById(R.id.customize_tabs);
        assertEquals("Themes", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ViewPager themePages = hub.findViewById(R.id.axa);
        assertEquals("Hot", themePages.getAdapter().getPageTitle(themePages.getCurrentItem()).toString());
        TextView name = findShownText(hub.getWindow().getDecorView(), "Blue Night");
        assertTrue("the hot list shows the catalogue's theme", name != null && name.getId() == R.id.b5b);
    }

    /** A13: the hub's "Keyboard" tab lists the keyboard themes the app ships; a tap opens the theme's store page. */
    @Test
    public void keyboardTabListsTheShippedKeyboardThemes() throws Exception {
        Intent intent = CustomizeActivity.createIntent(RuntimeEnvironment.getApplication(), "From Menu", 0);
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
        TabLayout tabs = hub.findViewById(R.id.customize_tabs);
        tabs.getTabAt(2).select();
        assertEquals("Keyboard", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        View list = hub.findViewById(R.id.aly);
        assertTrue(AdsTestSupport.waitFor(() -> findShownText(list, "Ocean") != null));

        ((View) findShownText(list, "Ocean").getParent()).performClick();
        Intent store = AdsTestSupport.nextStartedActivity(RuntimeEnvironment.getApplication());
        assertEquals("market://details?id=com.keyboard.theme.ocean", store.getDataString());
    }
}
