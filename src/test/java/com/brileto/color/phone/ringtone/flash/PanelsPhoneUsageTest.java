/*
 * Installs two apps, stores today's foreground time for each in the shadow UsageStatsManager and
 * opens the minus-one page with a swipe on the launcher workspace. The phone-usage card must show
 * the day's total and hold a MinusOnePhoneUsageBar as its second child, and a click on it starts
 * MinusOnePhoneUsageActivity. That screen must show the same total and one list row per app, with
 * the larger use first. The fixed screen qualifiers and native graphics mode set the device the
 * card and bar are drawn on.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePhoneUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The minus-one page's phone-usage card opens today's screen time, one bar per app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsPhoneUsageTest {

    @Before
    public void holdContext() {
        // Sets the shared context before any test code reads AppContextHolder2.
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Adds one daily usage entry whose first and last timestamps fall within the last second, so
     * it counts as today; 30 minutes is stored as 30 × 60 × 1000 = 1,800,000 ms in the foreground.
     */
    private static void used(UsageStatsManager usage, String pkg, long minutes) {
        long now = System.currentTimeMillis();
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 500)
                .setTotalTimeInForeground(minutes * 60 * 1000L).build());
    }

    @Test
    public void phoneUsageCardOpensTodaysScreenTimePerApp() {
        Context context = RuntimeEnvironment.getApplication();
        // Two apps installed as the package manager lists them (no icon of their own).
        LauncherTestApps.install(context, "com.example.maps", "Maps");
        LauncherTestApps.install(context, "com.example.music", "Music");
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Maps gets 30 minutes and Music 90.
        used(usage, "com.example.maps", 30);
        used(usage, "com.example.music", 90);

        // The card on the minus-one page, which a swipe right on the desktop brings in.
        Launcher host = LauncherTestApps.startHome(context).get();
        // A drag of 200 starting at 1000 on the workspace brings the minus-one page in; findPage
        // then returns that page.
        PanelsMinusOneSwipeTest.swipe(host.getWorkspace(), 200, 1000);
        View page = PanelsMinusOneSwipeTest.findPage(host);
        // The card: today's total over the bar of each app's share.
        View card = page.findViewWithTag(R.string.xq);
        // The card's expected total for the stored times is "2h 1m".
        assertNotNull(LauncherTestApps.shownText(card, "2h 1m"));
        assertTrue(((android.view.ViewGroup) card.findViewById(R.id.panels_minus_one_card_content)).getChildAt(1)
                instanceof com.brileto.color.phone.ringtone.flash.desktop.minusone.view.MinusOnePhoneUsageBar);
        card.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MinusOnePhoneUsageActivity.class.getName(), started.getComponent().getClassName());

        MinusOnePhoneUsageActivity screen = Robolectric.buildActivity(MinusOnePhoneUsageActivity.class, started).setup().get();
        assertEquals("2h 1m", ((TextView) screen.findViewById(R.id.ww)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.wx);
        // The list is measured 1080 wide and up to 2000 high, then laid out, so both rows exist as
        // children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Music, at 90 minutes, is expected first, shown as "1h 31m"; Maps, at 30, comes second,
        // shown as "31m".
        assertEquals("Music", ((TextView) list.getChildAt(0).findViewById(R.id.ats)).getText().toString());
        assertEquals("1h 31m", ((TextView) list.getChildAt(0).findViewById(R.id.atu)).getText().toString());
        assertEquals("Maps", ((TextView) list.getChildAt(1).findViewById(R.id.ats)).getText().toString());
        assertEquals("31m", ((TextView) list.getChildAt(1).findViewById(R.id.atu)).getText().toString());
    }
}
