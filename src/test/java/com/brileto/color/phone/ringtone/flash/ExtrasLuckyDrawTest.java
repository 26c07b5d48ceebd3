/*
 * Covers the lucky draw screen with native graphics, so the scratch card's mask is really drawn.
 * The first test starts the launcher, stops and restarts it, and expects the restart to open
 * LuckyDrawActivity as a recommendation. It then waits out the guide, lays the window out at
 * 1080x1920, scratches the card with a back-and-forth sweep of synthetic touches, and expects the
 * play counter, a result dialog and a "Game" interstitial. The second test leaves and returns
 * while the guide is showing, and expects the card to be visible and another view gone.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.game.luckydraw.LuckyDrawActivity;
import com.brileto.color.phone.ringtone.flash.game.luckydraw.ScratchView;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** C6 Lucky draw: recommended on return to the desktop; a scratched card uses a play, shows its clovers and the "Game" ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtrasLuckyDrawTest {

    /**
     * Both the down time and the event time are set to now, so dispatch routes the event by its
     * window coordinates; recycle returns it to the pool MotionEvent.obtain draws from.
     */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recommendedCardScratchedUsesAPlayAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AcbAdsManager.getInstance().init(app);
        // The test waits until AppLifecycle has a context after init, then overrides it with this
        // application.
        AdsTestSupport.waitFor(() -> AppLifecycle.getAppContext() != null);
        AppLifecycle.setAppContext(app);

        ActivityController<Launcher> home = LauncherTestApps.startHome(app);
        // Stopping home and draining every intent the first start queued leaves only what the
        // restart opens.
        home.pause().stop();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        home.restart().resume();
        // The main looper gets one second of time before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(LuckyDrawActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_start_from_recommend", false));

        LuckyDrawActivity draw = Robolectric.buildActivity(LuckyDrawActivity.class, open).setup().get();
        View root = draw.getWindow().getDecorView();
        // The guide fades out, then the card fades in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric does not lay out on its own; without this fixed pass the card's width and
        // height would be zero and the sweep below would not move.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(draw.luckyDrawLayout.isShown());
        TextView chances = draw.findViewById(R.id.arc);
        // The count is 20 before touching and 19 right after the first down, so a play is used
        // when scratching starts, not when the card is finished.
        assertEquals("Chances left today: 20", chances.getText().toString());
        // Waits until at least one "Game" ad is loaded, so one is ready when the result appears.
        assertTrue(AdsTestSupport.waitFor(() -> AdManagerRegistry.getInstance().getAvailableCount("Game") > 0));

        // Scratch the card from edge to edge, row by row.
        ScratchView card = draw.findViewById(R.id.b3o);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The first touch goes down one pixel inside the card's top-left corner, using window
        // coordinates from getLocationInWindow.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
        assertEquals("Chances left today: 19", chances.getText().toString());
        // Rows step by an eighth of the height, and columns step by 20 px. Odd rows run right to
        // left, so the finger never jumps back across the card. For example, on a 400 px wide
        // card, row 1 moves through columns 400, 380, 360 and so on.
        for (int y = 0; y <= card.getHeight(); y += card.getHeight() / 8) {
            for (int x = 0; x <= card.getWidth(); x += 20) {
                int col = (y / (card.getHeight() / 8)) % 2 == 0 ? x : card.getWidth() - x;
                touch(root, MotionEvent.ACTION_MOVE, at[0] + col, at[1] + y);
            }
        }
        // Lifting at the bottom-left corner ends the gesture.
        touch(root, MotionEvent.ACTION_UP, at[0], at[1] + card.getHeight());
        // maskFilled is polled rather than read once, because it may not be true at the moment the
        // gesture ends.
        assertTrue("the card is scratched off", AdsTestSupport.waitFor(() -> card.maskFilled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        DialogFragment result = (DialogFragment) draw.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the card's result is shown", result);
        String message = ((TextView) result.getDialog().findViewById(android.R.id.message)).getText().toString();
        // The message must take one of two forms: a single-digit clover count with an optional
        // plural "s", or the empty-card line.
        assertTrue(message, message.matches("You found \\d lucky clovers?!|No lucky clover on this card\\. Try the next one!"));
        Intent ad = AdsTestSupport.nextStartedActivity(app);
        assertNotNull(ad);
        assertEquals(AcbFakeInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        // The count is still 19, so showing the result and the ad does not use another play.
        assertEquals(19, LuckyDrawConfig.getPlayTimesLeft());
    }

    @Test
    public void theCardShowsOnReturnAfterLeavingDuringTheGuide() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LuckyDrawActivity.class);
        open.putExtra("is_start_from_recommend", true);
        // setup() is not used here; visible() is called only after the return, below.
        ActivityController<LuckyDrawActivity> controller = Robolectric.buildActivity(LuckyDrawActivity.class, open)
                .create().start().postCreate(null).resume();
        // Home while the guide shows, then back to the screen.
        controller.pause().stop();
        controller.restart().resume().visible();
        // Three seconds cover the guide fading out and the card fading in after the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        LuckyDrawActivity draw = controller.get();
        assertEquals(View.VISIBLE, draw.luckyDrawLayout.getVisibility());
        assertEquals(View.GONE, draw.findViewById(R.id.wq).getVisibility());
    }
}
