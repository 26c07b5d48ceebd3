/*
 * Robolectric test of EventBus, a process-wide notification centre keyed by event name. Listeners
 * receive only the events they registered for, and registering the same listener twice still
 * delivers an event once. sendEventWithData hands listeners the very same data object, and
 * Analytics3.publish reaches EventBus listeners too. After unregister, a listener receives
 * nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The in-process notification centre that EventBus and Analytics3 share. */
@RunWith(RobolectricTestRunner.class)
public class SharedEventBusTest {
    /**
     * A new list for each test, since JUnit makes a fresh test instance for every method.
     */
    private final List<String> received = new ArrayList<>();
    private final EventListener listener = (event, data) -> received.add(event);

    @After
    public void tearDown() {
        // Unregisters even when a test fails partway, so the static bus does not keep this
        // listener for later tests.
        EventBus.unregister(listener);
    }

    @Test
    public void postsReachRegisteredListenersUntilTheyUnregister() {
        EventBus.register("clock_time_changed", listener);
        // A second registration of the same pair does not double delivery, as the count of 1 below
        // shows.
        EventBus.register("clock_time_changed", listener);
        EventData2 data = new EventData2();
        EventData2[] seen = new EventData2[1];
        EventListener dataListener = (event, d) -> seen[0] = d;
        EventBus.register("theme_tab_change", dataListener);

        // A publish through Analytics3 reaches a listener registered on EventBus.
        Analytics3.publish("clock_time_changed");
        EventBus.post("other_event");
        EventBus.sendEventWithData("theme_tab_change", data);
        // One delivery despite the double registration, and "other_event" reached no one.
        assertEquals(1, received.size());
        assertSame(data, seen[0]);

        EventBus.unregister(listener);
        EventBus.unregister(dataListener);
        EventBus.post("clock_time_changed");
        // Still 1 after unregistering, so the later post was not delivered.
        assertEquals(1, received.size());
    }
}
