/*
 * Tests the charging show. In the preview, Apply selects the shown item when overlays are allowed;
 * without overlays it opens a permission screen whose grant button opens the system overlay
 * settings. With a remote config file turning the show on, the launcher's widget panel offers it,
 * and the desktop icon it adds opens the show home. There, one row leads to the permission screen
 * and another to the preview. The config file is deleted and reloaded afterwards whatever the
 * outcome.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolsChargingShowTest {

    /**
     * Builds the shows Neon and Fire with asset preview paths through fromMapList, from maps
     * shaped like the remote config's Items.
     */
    private static ArrayList<ChargingShowImageBean> shows() {
        List<Map<String, ?>> config = new ArrayList<>();
        for (String name : Arrays.asList("Neon", "Fire")) {
            Map<String, Object> item = new HashMap<>();
            item.put("Name", name);
            item.put("PreviewImage", "file:///android_asset/" + name + ".png");
            config.add(item);
        }
        return new ArrayList<>(ChargingShowImageBean.fromMapList(config));
    }

    /**
     * Index 1 opens the preview on the second show, Fire (Neon is 0), which is the one the apply
     * test expects to be selected. The activity is built from the start that launch recorded on
     * the application's shadow.
     */
    private static ChargingShowPreviewActivity preview(Context context) {
        ChargingShowPreviewActivity.launch(context, shows(), 1);
        Intent intent = shadowOf(ToolsTestApps.app()).getNextStartedActivity();
        return Robolectric.buildActivity(ChargingShowPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void applyingAShowSelectsIt() {
        // Overlays allowed, so Apply selects directly instead of asking.
        ShadowSettings.setCanDrawOverlays(true);
        ChargingShowPreviewActivity activity = preview(ToolsTestApps.app());
        Button apply = activity.findViewById(R.id.tools_show_apply);
        assertEquals("Apply", apply.getText().toString());

        apply.performClick();

        // The button now reads "Applied", and only Fire, the previewed show, is selected.
        assertEquals("Applied", apply.getText().toString());
        assertTrue(ChargingShowHelper.getInstance().isSelected("Fire"));
        assertFalse(ChargingShowHelper.getInstance().isSelected("Neon"));
    }

    @Test
    public void withoutOverlayPermissionApplyAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        ChargingShowPreviewActivity activity = preview(ToolsTestApps.app());
        activity.findViewById(R.id.tools_show_apply).performClick();
        // Without overlay permission, Apply selects nothing and starts the permission screen.
        assertFalse(ChargingShowHelper.getInstance().isSelected("Fire"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingShowPermissionActivity.class.getName(), next.getComponent().getClassName());
        ChargingShowPermissionActivity permission = Robolectric.buildActivity(ChargingShowPermissionActivity.class, next).setup().get();
        permission.findViewById(R.id.tools_permission_grant).performClick();
        // The grant button asks the system for the overlay permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(permission).getNextStartedActivity().getAction());
    }

    @Test
    public void theHomeListsTheConfiguredShowsUnderThePermissionRequest() throws Exception {
        Application app = ToolsTestApps.app();
        ShadowSettings.setCanDrawOverlays(false);
        File config = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"Application\":{\"ChargingShow\":{\"Enable\":true,\"Items\":["
                    + "{\"Name\":\"Neon\",\"PreviewImage\":\"file:///android_asset/Neon.png\"},"
                    + "{\"Name\":\"Fire\",\"PreviewImage\":\"file:///android_asset/Fire.png\"}]}}}");
        }
        RemoteConfig.refresh();
        // The finally block deletes the config file and reloads even when an assertion fails, so
        // later tests in the process don't get the show turned on.
        try {
            // With the remote switch on, the menu's widget panel offers the charging show; its
            // desktop icon opens the show's home. The tools read as their screens title them.
            Launcher launcher = LauncherTestApps.startHome(app).get();
            MenuPanel panel = WidgetsPlaceWidgetTest.openWidgetPanel(launcher);
            RecyclerView widgets = panel.findViewById(R.id.arc);
            // Scrolls to the last entry and idles so the entries near the end of the list are
            // bound.
            widgets.scrollToPosition(widgets.getAdapter().getItemCount() - 1);
            DragdropDragAndDropTest.idle(1000);
            assertTrue("the entries' names are drawn",
                    ((TextView) WidgetsPlaceWidgetTest.shown(panel, "Boost+")).getTextSize() > 0);
            assertNotNull(WidgetsPlaceWidgetTest.shown(panel, "Junk clean"));
            // Tapping the entry adds the show's icon; back then closes the panel so the workspace
            // can be searched.
            WidgetsPlaceWidgetTest.shown(panel, "Charging show").performClick();
            launcher.onBackPressed();
            DragdropDragAndDropTest.idle(1000);
            TextView icon = null;
            // The icon may land on any page, so every page is searched until it is found. If it is
            // never found, icon stays null and the next line throws.
            for (int p = 0; p < launcher.getWorkspace().getPageCount() && icon == null; p++) {
                icon = (TextView) launcher.findFeatureView(AppShortcutInfo.parseId("charging_show"), p, null);
            }
            assertEquals("Charging show", icon.getText().toString());
            // Empties the started-activity queue, so the start read after the click is the icon's.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // What the start itself opened is not the point here.
            }
            icon.performClick();
            Intent start = shadowOf(app).getNextStartedActivity();
            assertEquals(ChargingShowActivity.class.getName(), start.getComponent().getClassName());
            ChargingShowActivity home = Robolectric.buildActivity(ChargingShowActivity.class, start).setup().get();
            RecyclerView list = home.findViewById(R.id.tools_show_list);
            // Two configured shows give three rows: the permission request at position 0, shown
            // because overlays are off, then the shows.
            assertEquals(3, list.getAdapter().getItemCount());
            // Measured and laid out at an exact 1080 by 1920 so the list creates view holders.
            // Without layout, findViewHolderForAdapterPosition would find none.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(ChargingShowPermissionActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // Position 2, the second show, opens the preview rather than the permission screen.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent preview = shadowOf(app).getNextStartedActivity();
            assertEquals(ChargingShowPreviewActivity.class.getName(), preview.getComponent().getClassName());
        } finally {
            config.delete();
            RemoteConfig.refresh();
        }
    }
}
