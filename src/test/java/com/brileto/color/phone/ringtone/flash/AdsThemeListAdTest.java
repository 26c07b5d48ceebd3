package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/**
 * 1.9: the themes hub's "New" list (opened from the desktop menu) puts a native ad card
 * (placement WallpaperThemeNative) between its theme rows when the shared config's theme ad
 * switch is on; with the switch off (the default) it shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsThemeListAdTest {

    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME).delete();
        ShareConfig.initConfig();
    }

    /** The ad card's title in the New list, or null when it shows no ad. */
    private TextView newListAdTitle(boolean adSwitch) throws Exception {
        StringBuilder themes = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            themes.append(i == 1 ? "" : ",").append("\"com.theme.t").append(i).append("\":{\"Name\":\"Theme ")
                    .append(i).append("\",\"Boutique\":false,\"Hot\":5,\"UpdateId\":").append(i).append('}');
        }
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), ShareConfig.FILE_NAME))) {
            w.write("{\"customizeNativeAds\":{\"Theme\":{\"AdSwitch\":" + adSwitch + "}},"
                    + "\"Themes\":{\"DefaultTopId\":6,\"Items\":{" + themes + "}}}");
        }
        ShareConfig.initConfig();
        Activity hub = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(RuntimeEnvironment.getApplication(), "From Menu", 0)).setup().get();
        ViewPager themePages = hub.findViewById(R.id.axa);
        themePages.setCurrentItem(1, false);
        assertEquals("New", themePages.getAdapter().getPageTitle(themePages.getCurrentItem()).toString());
        View root = hub.getWindow().getDecorView();
        AdsTestSupport.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return AdsTestSupport.findText(themePages, "GoldenEye Test Ad") != null;
        });
        return AdsTestSupport.findText(themePages, "GoldenEye Test Ad");
    }

    @Test
    public void theNewListShowsANativeAdCardWithItsSwitchOn() throws Exception {
        TextView title = newListAdTitle(true);
        assertNotNull(title);
        assertEquals(R.id.n_, title.getId());
        assertNotNull(AdsTestSupport.findText(title.getRootView(), "Theme 1"));
    }

    @Test
    public void withTheSwitchOffTheListHasNoAd() throws Exception {
        assertNull(newListAdTitle(false));
    }
}
