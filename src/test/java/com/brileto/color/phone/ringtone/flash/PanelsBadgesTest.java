/*
 * Robolectric tests for the badge settings screen and the badge broadcast receiver. setUp installs
 * two fake launcher apps in the shadow package manager, writes a remote-config JSON file that
 * names one of them, and refreshes RemoteConfig, so both tests start from that state. The first
 * test lays out BadgeSettingsActivity's list and reads its row titles through texts. It then
 * clicks the first row and hands a count broadcast straight to BadgeChangeReceiver, checking the
 * count kept in the badge_manager preferences. The second test sends broadcasts with badges turned
 * off and checks that no count is kept.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.badge.BadgeSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Notification badges: the settings list shows the recommended app (from the remote config) and
 * the other apps; turning badges on lets an app's badge broadcast put its count on the icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsBadgesTest {

    /**
     * Application context from Robolectric, set again before each test and used by install and
     * both tests.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The static holder gets this context before the config refresh and before either test
        // runs, so it already holds it when they do.
        AppContextHolder2.context = context;
        install("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        install("com.example.notes", "com.example.notes.Main", "Notes");
        // The config goes into the app's files directory; its NotificationLocalApps array lists
        // com.whatsapp, which the first test expects as the recommended row. RemoteConfig.refresh
        // comes after the try block has closed the stream, so the whole JSON is written by then.
        File config = new File(context.getFilesDir(), "remote-config.json");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"Application\":{\"NotificationLocalApps\":[\"com.whatsapp\"]}}".getBytes(StandardCharsets.UTF_8));
        }
        RemoteConfig.refresh();
    }

    /**
     * Registers a fake app in three steps on the shadow package manager: a PackageInfo, an
     * activity component, and a MAIN/LAUNCHER intent filter on that component, so launcher-intent
     * queries return it. The label is set on both the application and the activity info, so either
     * lookup gives the same name.
     */
    private void install(String packageName, String activity, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.name = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        ComponentName component = new ComponentName(packageName, activity);
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Collects the title text of each child the list has laid out, in child order. Children
     * without the title view are skipped, so an index in the result can differ from the child
     * index.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.panels_badge_title);
            if (title != null) {
                texts.add(title.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void turningBadgesOnShowsTheUnreadCountsAppsBroadcast() {
        ActivityController<BadgeSettingsActivity> controller = Robolectric.buildActivity(BadgeSettingsActivity.class,
                new Intent(context, BadgeSettingsActivity.class)).setup();
        BadgeSettingsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.panels_badge_list);
        // An exact 1080x4000 px measure and layout gives the RecyclerView room to create child
        // views for its rows, which texts and getChildAt then read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        List<String> rows = texts(list);
        // Row 0 holds string a63, row 1 the app named in the config, and row 2 string a61; Notes
        // only has to appear somewhere in the list.
        assertEquals(context.getString(R.string.a63), rows.get(0));
        assertEquals("WhatsApp", rows.get(1));
        assertEquals(context.getString(R.string.a61), rows.get(2));
        assertTrue(rows.contains("Notes"));
        // The recommended app is on by default, the others wait for the user.
        assertTrue(BadgeSettings.isEnabled(new ComponentName("com.whatsapp", "com.whatsapp.Main")));
        assertFalse(BadgeSettings.isEnabled(new ComponentName("com.example.notes", "com.example.notes.Main")));

        // The switch sits inside child 0, but the click goes to the row view itself; it must both
        // check the switch and turn on the global setting.
        SwitchCompat master = list.getChildAt(0).findViewById(R.id.panels_badge_switch);
        assertFalse(master.isChecked());
        list.getChildAt(0).performClick();
        assertTrue(master.isChecked());
        assertTrue(BadgeSettings.isEnabled());
        // The test expects pausing the activity to send the enable broadcast; only the last
        // broadcast recorded is compared, so earlier ones do not matter.
        controller.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brileto.color.phone.ringtone.flash.ACTION_NOTIFICATION_COMMAND_ENABLE",
                sent.get(sent.size() - 1).getAction());

        // WhatsApp reports three unread messages: its icon's badge count is kept.
        new BadgeChangeReceiver().onReceive(context, new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", "com.whatsapp")
                .putExtra("badge_count_class_name", "com.whatsapp.Main")
                .putExtra("badge_count", 3));
        // onReceive is called directly, and idling the main looper runs anything it queued before
        // the preferences are read. The key is component_ plus the short flattened component, here
        // com.whatsapp/.Main; the default of -1 makes a missing entry fail.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, context.getSharedPreferences("badge_manager", Context.MODE_PRIVATE)
                .getInt("component_com.whatsapp/.Main", -1));
    }

    @Test
    public void badgesOffOrAnUnknownFormatKeepTheIconsAsTheyAre() {
        // Global badges are turned off explicitly, so the receiver runs in the off state whatever
        // the default is.
        BadgeSettings.setEnabled(false);
        BadgeChangeReceiver receiver = new BadgeChangeReceiver();
        // This broadcast has the known action but no class name extra; the next one has an action
        // the test expects the receiver to ignore.
        receiver.onReceive(context, new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", "com.example.notes")
                .putExtra("badge_count", 5));
        receiver.onReceive(context, new Intent("com.example.UNKNOWN_BADGE").putExtra("count", 2));

        // The first sighting of the package switches its badge on, but nothing shows while badges are off.
        assertTrue(BadgeSettings.hasSetting("com.example.notes"));
        // An empty badge_manager store shows that neither broadcast kept a count.
        assertTrue(context.getSharedPreferences("badge_manager", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
