/*
 * Checks that the clean center card on the minus-one page shows memory, temperature, battery and
 * junk status, and that its buttons open the expected tools. The test posts a sticky battery
 * broadcast and sets memory figures in the activity manager shadow before the launcher starts, so
 * the card reads them when it first measures. It then clicks each button, and the click helper
 * reads back the activity that the click started. Between the two Boost clicks the memory is
 * changed and one second of main-looper time passes, so the card measures again and Boost picks a
 * different screen.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.battery.BatteryCleanActivity;
import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;
import com.brileto.color.phone.ringtone.flash.cpucooler.CpuCoolerActivity;
import com.brileto.color.phone.ringtone.flash.junkclean.JunkCleanActivity;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 1.12: the clean center card of the minus-one page shows the phone's status and opens its four tools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCleanCenterTest {

    /**
     * Sets the memory figures that the card reads from the activity manager shadow. The card shows
     * the used share, (total - available) / total, so the arguments 4000 and 1000 give 75%.
     */
    private static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        ActivityManager am = (ActivityManager) ToolsTestApps.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
    }

    private static String text(ViewGroup card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Runs main-looper work after the click so that any posted start goes through, then takes the
     * next activity started on the application. Robolectric removes each started intent as it is
     * read, so each call sees only its own click's start; if nothing started, the result is null
     * and getComponent throws.
     */
    private static String click(ViewGroup card, int id) {
        card.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ToolsTestApps.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCardShowsThePhoneStatusAndOpensEachTool() {
        Application app = ToolsTestApps.app();
        // EXTRA_LEVEL 80 out of EXTRA_SCALE 100 gives the "80%" checked below, and
        // EXTRA_TEMPERATURE is in tenths of a degree, so 352 shows as 35.2°C.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 352);
        // The broadcast is sticky so that the card can read it when it registers, which happens
        // later than this line.
        app.sendStickyBroadcast(battery);
        // 4000 total with 1000 available leaves 3000 in use, which gives the "Memory 75%" asserted
        // below.
        memory(4000, 1000);

        Launcher launcher = LauncherTestApps.startHome(app).get();
        // What a swipe right on the first home screen does.
        launcher.showMinusOnePage();
        shadowOf(Looper.getMainLooper()).idle();
        // The card is found in the drag layer by the tag it carries, not by an id.
        ViewGroup card = (ViewGroup) launcher.getDragLayer().findViewWithTag(R.string.lg);

        assertEquals("Memory 75%", text(card, R.id.abt));
        assertEquals("35.2°C", text(card, R.id.abp));
        assertEquals("80%", text(card, R.id.abr));
        assertEquals("Scan for junk", text(card, R.id.abn));

        // 75 % of the memory in use: Boost opens Boost+. A second later the card measures again;
        // with 30 % there is nothing to boost and the result page says so at once.
        assertEquals(BoostPlusActivity.class.getName(), click(card, R.id.abs));
        // 2800 of 4000 available leaves 1200 in use, which is 30%.
        memory(4000, 2800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Memory 30%", text(card, R.id.abt));
        assertEquals(ResultPageActivity.class.getName(), click(card, R.id.abs));
        // No junk found yet: the junk cleaner's scan screen.
        assertEquals(JunkCleanActivity.class.getName(), click(card, R.id.abm));
        assertEquals(CpuCoolerActivity.class.getName(), click(card, R.id.abo));
        assertEquals(BatteryCleanActivity.class.getName(), click(card, R.id.abq));
    }
}
