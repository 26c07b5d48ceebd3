package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePhoneUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The minus-one page's phone-usage card opens today's screen time, one bar per app. */
@RunWith(RobolectricTestRunner.class)
public class PanelsPhoneUsageTest {

    @Before
    public void holdContext() {
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void phoneUsageCardOpensTodaysScreenTimePerApp() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.whatsapp";
        app.nonLocalizedLabel = "WhatsApp";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.whatsapp";
        pkg.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        shadowOf(context.getPackageManager()).setApplicationIcon("com.whatsapp", new android.graphics.drawable.ColorDrawable(0xFF25D366));
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.whatsapp").setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 500)
                .setTotalTimeInForeground(45 * 60 * 1000L).build());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOnePageView page = new MinusOnePageView(host);
        host.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewWithTag(R.string.xq).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MinusOnePhoneUsageActivity.class.getName(), started.getComponent().getClassName());

        MinusOnePhoneUsageActivity screen = Robolectric.buildActivity(MinusOnePhoneUsageActivity.class, started).setup().get();
        String total = ((TextView) screen.findViewById(R.id.ww)).getText().toString();
        assertTrue(total, total.contains("46"));
        RecyclerView list = screen.findViewById(R.id.wx);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("WhatsApp", ((TextView) list.getChildAt(0).findViewById(R.id.ats)).getText().toString());
    }
}
