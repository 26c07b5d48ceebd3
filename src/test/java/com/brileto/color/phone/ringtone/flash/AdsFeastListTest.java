/*
 * Starts Feast through FeastManager and checks where its list comes from. startFeast switches
 * Feast on, starts it with a callback that stores 0 on success or the error code on failure, waits
 * for that value and returns it. The first test serves the list JSON from a PanelsLocalServer at
 * /feast/list and names that URL in the remote config. It expects success, the cpid 50 entry to be
 * readable through FeastDataUtils, and an object cached under "feast_list_response". The second
 * writes an empty config and expects code 3.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1.12, Feast's start: with Feast switched on, the list comes from the list server that the
 * setting names (a server on this machine here) and is kept for the next start; without a server
 * and without a kept list, the start reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeastListTest {
    private static final String LIST = "{\"code\":0,\"data\":{\"config\":{\"sampling_rate\":\"100\"},"
            + "\"feast_list\":[{\"cpid\":50,\"cid\":7,\"title\":\"Dunk Rush\",\"tech_type\":\"game\","
            + "\"content_list_type\":\"single-item\",\"url\":\"about:blank\"}]}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder2.context = app;
    }

    private int startFeast() throws Exception {
        // -1 means no answer yet; the callback may run on another thread, so the result is held
        // atomically and polled.
        final AtomicInteger result = new AtomicInteger(-1);
        // Feast is switched on before init, so the start goes on to fetch the list.
        FeastManager.getInstance().setFeastEnabled(true);
        FeastManager.getInstance().init(app, new FeastCallback() {
            @Override
            public void onSuccess() {
                result.set(0);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.set(errorCode);
            }
        });
        // The wait's result is not checked; if no callback comes, -1 is returned and the caller's
        // assert fails.
        AdsTestSupport.waitFor(() -> result.get() != -1);
        return result.get();
    }

    @Test
    public void listComesFromTheListServerAndIsKept() throws Exception {
        // try-with-resources stops the local server when the test ends, even if an assert fails.
        try (PanelsLocalServer server = new PanelsLocalServer("/feast/list", "application/json", LIST)) {
            // The URL is the server's base URL plus the same path the server answers, so the fetch
            // reaches the served LIST.
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"Feast\":{\"ListUrl\":\""
                    + server.baseUrl() + "/feast/list\"}}}");

            assertEquals(0, startFeast());

            // cpid 50 and "Dunk Rush" come from the served LIST, which shows the fetched list was
            // parsed and stored.
            assertEquals("Dunk Rush", FeastDataUtils.getFeastBean(app, 50).getTitle());
            assertNotNull("kept for the next start", ObjectCache.read(app, "feast_list_response"));
        }
    }

    @Test
    public void withoutServerOrKeptListTheStartFails() throws Exception {
        // An empty object leaves Feast with no ListUrl to fetch from.
        AdsTestSupport.writeRemoteConfig(app, "{}");

        assertEquals(3, startFeast());
    }
}
