/*
 * Robolectric tests of how DesktopTipsConfig.loadLocalConfig fills the desktop tips.
 * writeLocalConfig points the app's remote config at a loopback server, and loadLocalConfig then
 * loads in the background. waitForConfig polls until the expected key appears. With a server set,
 * the tips come from it and are saved as configs/desktop-tips-content.json. With no server set,
 * ConfigManager returns empty content and no file is saved.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The desktop tips content as the app starts it (DesktopTipsConfig.loadLocalConfig): the shipped
 * config, then the config server's copy once the setting names a server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedConfigTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder2.context = context;
        // Both static context holders are set, as the config and download code may read either
        // one.
        AppContext.context = context;
    }

    /**
     * Writes the JSON as files/remote-config.json.
     */
    private void writeLocalConfig(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "remote-config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Re-reads the file, so the server address written just now is what the config loader
        // sees.
        RemoteConfig.refresh();
    }

    /**
     * Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper each round so
     * results delivered there are applied. If the key never shows up it returns the last config,
     * possibly null, and leaves the failure to the caller's assertions.
     */
    private static Map<String, ?> waitForConfig(String key) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, ?> config = DesktopTipsConfig.getInstance().getConfig();
            if (config != null && config.containsKey(key)) {
                return config;
            }
            Thread.sleep(25);
        }
        return DesktopTipsConfig.getInstance().getConfig();
    }

    @Test
    public void tipsComeFromTheConfigServerAndAreKept() throws Exception {
        String body = "{\"Version\": 2, \"Data\": {\"Tips\": [\"Swipe up for all apps\"]}}";
        // The server answers requests under the given path prefix with this body, and
        // try-with-resources closes it when the test ends.
        try (PanelsLocalServer server = new PanelsLocalServer("/launcherapps/localization/", "application/json", body)) {
            writeLocalConfig("{\"Application\": {\"ConfigServer\": {\"BaseUrl\": \"" + server.baseUrl() + "\"}}}");

            DesktopTipsConfig.getInstance().loadLocalConfig();
            Map<String, ?> config = waitForConfig("Tips");

            // The config's text is the failure message, so a mismatch shows what was actually
            // loaded.
            assertTrue(String.valueOf(config), config.containsKey("Tips"));
            assertEquals("[Swipe up for all apps]", String.valueOf(config.get("Tips")));
            // English is asked for as "fr", the language the tips fall back to.
            assertEquals("/launcherapps/localization/tip-fr.la", server.requests.get(0));
            // The fetched tips were also saved to disk under the spec's name.
            assertTrue(new File(context.getFilesDir(), "configs/desktop-tips-content.json").isFile());
        }
    }

    @Test
    public void withoutAServerTheShippedConfigStays() throws Exception {
        DesktopTipsConfig.getInstance().loadLocalConfig();
        // With no result to wait for, this gives any background load a fixed 20 rounds of 10 ms to
        // finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // No asset ships desktop tips here and no server is set: the tips are empty, nothing is kept.
        assertTrue(ConfigManager.getInstance().fetch(new ConfigManager.Spec() {
            @Override
            public int getVersion() {
                return 0;
            }

            @Override
            public String getName() {
                // The name matches the saved file configs/desktop-tips-content.json that the next
                // check expects to be absent.
                return "desktop-tips-content";
            }

            @Override
            public int getUpdateInterval() {
                return 86400;
            }
        }).isEmpty());
        assertTrue(!new File(context.getFilesDir(), "configs/desktop-tips-content.json").exists());
    }
}
