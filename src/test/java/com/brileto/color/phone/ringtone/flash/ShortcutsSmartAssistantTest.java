/*
 * Checks that the smart assistant, when the desktop is left and returned to, lists the installed
 * apps with the most-launched first, and that tapping an entry starts that app. The test writes a
 * remote config, refreshes it, installs five apps and inserts a different number of launch rows
 * for each through the content resolver. It then starts the launcher, pauses and resumes it, and
 * looks for the overlay in the window's view tree. The two recursive helpers walk that tree
 * depth-first, so the order of the list they build follows the layout order of the children.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The smart assistant tip: back on the desktop it suggests the apps started most; a tap starts one. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsSmartAssistantTest {

    /**
     * RemoteConfig is refreshed after the file is deleted, so later tests in the same process
     * start without this test's settings.
     */
    @After
    public void tearDown() {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote-config.json").delete();
        RemoteConfig.refresh();
    }

    /**
     * Adds every TextView whose tag is an AppInfo, in depth-first child order. Index 0 of the
     * result is therefore the first app in layout order, and the Maps assertion relies on that.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.getTag() instanceof AppInfo) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first overlay found in a depth-first pre-order walk, or null when the tree has
     * none. The search stops as soon as any child subtree yields a match.
     */
    private static SmartAssistantOverlay find(View view) {
        if (view instanceof SmartAssistantOverlay) {
            return (SmartAssistantOverlay) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SmartAssistantOverlay found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void suggestsTheAppsStartedMostAndATapStartsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SmartAssistant.Enabled turns the assistant on. The DesktopTips block sets NewUserHours,
        // ShowIntervalMinutes and GreetingShowRate to 0.
        String json = "{\"Application\":{\"SmartAssistant\":{\"Enabled\":true},\"DesktopTips\":{\"Enable\":true,"
                + "\"NewUserHours\":0,\"ShowIntervalMinutes\":0,\"DesktopTipsShowRate\":{\"GreetingShowRate\":0,"
                + "\"OtherContentRate\":\"0|0|100|100|100|100|100|100|100|100|100|100|100\"}}}}";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "remote-config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The refresh runs only after the try block has closed the stream, so the file holds the
        // complete JSON when it is read.
        RemoteConfig.refresh();
        String[] labels = {"Maps", "Music", "Notes", "Clock", "Camera"};
        // App i gets labels.length - i launch rows: Maps 5, Music 4, Notes 3, Clock 2, Camera 1.
        // Each row is stamped n seconds before now.
        for (int i = 0; i < labels.length; i++) {
            ComponentName cn = LauncherTestApps.install(app, "com.example." + labels[i].toLowerCase(), labels[i]);
            // Maps was started most, then Music, ...
            for (int n = labels.length - i; n > 0; n--) {
                ContentValues values = new ContentValues();
                // The stored intent is the URI form (toUri(0)) of the same launch intent that
                // AppInfo builds for the component.
                values.put(AppsContract.Launches.INTENT, AppInfo.makeLaunchIntent(cn).toUri(0));
                values.put(AppsContract.Launches.MODIFIED, System.currentTimeMillis() - 1000L * n);
                app.getContentResolver().insert(AppsContract.Launches.CONTENT_URI, values);
            }
        }

        ActivityController<Launcher> home = LauncherTestApps.startHome(app);
        // Stopping and then restarting the activity reproduces leaving the desktop and coming back
        // to it.
        home.pause().stop();
        home.restart().resume();
        // One second of main-looper time lets delayed posts run before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SmartAssistantOverlay overlay = find(home.get().getWindow().getDecorView());
        assertNotNull(overlay);
        List<TextView> apps = new ArrayList<>();
        collect(overlay, apps);
        // One entry is expected for each of the five installed apps.
        assertEquals(labels.length, apps.size());
        assertEquals("Maps", apps.get(0).getText().toString());
        // The queue of started activities is emptied, so the next read returns only what the tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }

        apps.get(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
    }
}
