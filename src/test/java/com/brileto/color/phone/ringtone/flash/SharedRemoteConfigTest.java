/*
 * Robolectric tests of RemoteConfig and RemoteConfig2, which read values from
 * files/remote-config.json. RemoteConfig getters take the default first and then the key path.
 * They return the default when the file is missing, the path is absent, the value has the wrong
 * type or the file does not parse. getList takes no default and returns an empty list instead.
 * RemoteConfig2.getString takes a topic, a key and a trailing default, and the written JSON places
 * topics under "autopilot". writeConfig must be followed by RemoteConfig.refresh before reads see
 * the new file.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The remote config replacement: values come from files/remote-config.json, else the caller's default. */
@RunWith(RobolectricTestRunner.class)
public class SharedRemoteConfigTest {

    private static void writeConfig(String json) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "remote-config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Re-reads the file, so the next calls see the JSON just written.
        RemoteConfig.refresh();
    }

    @Test
    public void withoutTheFileEveryCallGetsItsDefault() {
        assertFalse(RemoteConfig.getBoolean(false, "Application", "AppLock", "EnableIntruderAds"));
        // Each call returns whichever default it passes, true or false, so no value is set for
        // this path.
        assertTrue(RemoteConfig.getBoolean(true, "Application", "AppLock", "EnableIntruderAds"));
        assertEquals(86400, RemoteConfig.getInt(86400, "Application", "LibraryConfig", "EmojiUpdateInterval"));
        assertEquals("", RemoteConfig.getString("", "Application", "PrivacyPolicyURL"));
        // A missing list comes back empty.
        assertTrue(RemoteConfig.getList("Application", "SearchEngines", "US").isEmpty());
        // RemoteConfig2 takes its default last, unlike RemoteConfig.
        assertEquals("old", RemoteConfig2.getString("topic-77u71fn3y", "guidetype", "old"));
    }

    @Test
    public void writtenValuesSwitchFeaturesAndMissingOrMistypedKeysKeepDefaults() throws IOException {
        writeConfig("{\"Application\": {\"AppLock\": {\"EnableIntruderAds\": true},"
                + " \"LibraryConfig\": {\"EmojiUpdateInterval\": \"not a number\"},"
                + " \"PrivacyPolicyURL\": \"http://localhost/privacy\","
                + " \"SearchEngines\": {\"US\": [{\"Name\": \"Local\", \"Url\": \"http://localhost/?q=\"}]}},"
                + " \"autopilot\": {\"topic-77u71fn3y\": {\"guidetype\": \"new\"}}}");

        assertTrue(RemoteConfig.getBoolean(false, "Application", "AppLock", "EnableIntruderAds"));
        // The value is the string "not a number", so the int getter falls back to its default of
        // 86400.
        assertEquals(86400, RemoteConfig.getInt(86400, "Application", "LibraryConfig", "EmojiUpdateInterval"));
        assertEquals("http://localhost/privacy", RemoteConfig.getString("", "Application", "PrivacyPolicyURL"));
        // A path missing from a file that does exist still yields the default.
        assertFalse(RemoteConfig.getBoolean(false, "Application", "Missing", "Key"));
        List<?> engines = RemoteConfig.getList("Application", "SearchEngines", "US");
        // JSON objects inside a list come back as maps keyed by their field names.
        assertEquals("Local", ((Map<?, ?>) engines.get(0)).get("Name"));
        // The topic is read from the "autopilot" section of the written JSON.
        assertEquals("new", RemoteConfig2.getString("topic-77u71fn3y", "guidetype", "old"));
    }

    @Test
    public void aBrokenFileCountsAsNoConfig() throws IOException {
        // Truncated JSON that cannot parse.
        writeConfig("{\"Application\": ");
        // A broken file behaves like no file, so the default 7 is returned.
        assertEquals(7, RemoteConfig.getInt(7, "Application", "Anything"));
    }
}
