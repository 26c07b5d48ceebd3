/*
 * Robolectric tests of the preference stores and the receiver registry. Preferences2.runOnce runs
 * a task once per key. PreferenceStore.runWithCount runs a task until a limit and keeps the count
 * in the store. A list written through PreferenceStore keeps its order when read back through
 * Preferences2. ReceiverRegistry delivers a matching broadcast to a registered receiver until it
 * is unregistered.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Rules of the preference stores and the receiver registry that features rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesTest {

    @Test
    public void runOnceAndRunWithCountLimitHowOftenATaskRuns() {
        AtomicInteger runs = new AtomicInteger();
        Preferences2 prefs = Preferences2.getInstance("launcher_prefs");
        prefs.runOnce(runs::incrementAndGet, "run_once_task");
        // Same key, so this second call is skipped and the count stays 1.
        prefs.runOnce(runs::incrementAndGet, "run_once_task");
        assertEquals(1, runs.get());

        PreferenceStore store = PreferenceStore.getPreferences("com.abc.gamecenter_games");
        for (int i = 0; i < 5; i++) {
            // With a limit of 3, only 3 of the 5 calls run, so the counter goes from 1 to 4.
            store.runWithCount(runs::incrementAndGet, "PREF_PREFIX_CREATE_SHORTCUT_TIMES_game", 3);
        }
        assertEquals(4, runs.get());
        // Another view of the same file sees the count.
        assertEquals(3, PreferenceStore.getPreferences("com.abc.gamecenter_games")
                .getInt("PREF_PREFIX_CREATE_SHORTCUT_TIMES_game", 0));
    }

    @Test
    public void listsKeepTheirOrder() {
        PreferenceStore store = PreferenceStore.getDefault();
        store.putList("recents", Arrays.asList("a", "b"));
        store.addToList("recents", "c");
        // Written through PreferenceStore's default store and read through Preferences2's default,
        // in insertion order.
        assertEquals(Arrays.asList("a", "b", "c"), Preferences2.getDefault().getStringList("recents"));
    }

    @Test
    public void registeredReceiversGetTheBroadcastUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger received = new AtomicInteger();
        IntentReceiver receiver = (c, intent) -> received.incrementAndGet();
        ReceiverRegistry.register(context, receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Idles the main looper so the broadcast reaches the receiver before it is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.get());

        ReceiverRegistry.unregister(context, receiver);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        // The count stays 1, so the broadcast after unregistering was not delivered.
        assertTrue(received.get() == 1);
    }
}
