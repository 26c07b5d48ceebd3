package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.lucky.LuckyActivity;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** C5 Lucky: GO draws a toy into the collection; a missing toy is unlocked with a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasLuckyTest {

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void goCollectsAToyAndAVideoUnlocksAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The GO guide loops its animations while on screen: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        AcbAdsManager.getInstance().init(app);
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);
        // What the game center starts for the "lucky" game.
        Intent intent = new Intent("launcher.action.game.lucky").setPackage(app.getPackageName()).putExtra("from", 1);
        assertEquals(LuckyActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class, intent).setup().get();
        View root = lucky.getWindow().getDecorView();
        layOut(root);
        TextView count = lucky.findViewById(R.id.lucky_count);
        assertEquals("0 / 36 toys", count.getText().toString());
        assertTrue("first play points at GO", lucky.findViewById(R.id.lucky_go_guide).isShown());

        lucky.findViewById(R.id.a94).performClick();
        layOut(root);
        assertEquals("1 / 36 toys", count.getText().toString());
        assertEquals("You got toy 1!", ((TextView) lucky.findViewById(R.id.lucky_result)).getText().toString());
        assertTrue(!lucky.findViewById(R.id.lucky_go_guide).isShown());

        RecyclerView toys = lucky.findViewById(R.id.lucky_toys);
        // Toy 5, shown since the first toy unlocked stage 1: the pop-up shows its picture.
        toys.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.aqi).performClick();
        assertNotNull(((ImageView) lucky.findViewById(R.id.aqo)).getDrawable());

        // Toy 2, not collected yet: the pop-up offers it for a video.
        toys.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.aqi).performClick();
        assertTrue(lucky.findViewById(R.id.lucky_unlock).isShown());
        AdManager3.getInstance().preload(1, AdPlacements.LUCKY_REWARD);
        lucky.findViewById(R.id.aqp).performClick();
        Intent video = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(video);
        Activity ad = Robolectric.buildActivity(AcbFakeInterstitialActivity.class, video).setup().get();
        AdsTestSupport.findText(ad.getWindow().getDecorView(), "Close").performClick();
        // The gift box opens on the toy (about 2.5 s of animation).
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(LuckyToyUtils.isToyCollected(2));
        assertEquals("2 / 36 toys", count.getText().toString());
        assertTrue(!lucky.findViewById(R.id.lucky_unlock).isShown());
    }
}
