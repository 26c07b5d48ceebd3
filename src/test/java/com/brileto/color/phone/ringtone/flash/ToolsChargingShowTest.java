package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;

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

    private static ChargingShowPreviewActivity preview(Context context) {
        ChargingShowPreviewActivity.launch(context, shows(), 1);
        Intent intent = shadowOf(ToolsTestApps.app()).getNextStartedActivity();
        return Robolectric.buildActivity(ChargingShowPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void applyingAShowSelectsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        ChargingShowPreviewActivity activity = preview(ToolsTestApps.app());
        Button apply = activity.findViewById(R.id.tools_show_apply);
        assertEquals("Apply", apply.getText().toString());

        apply.performClick();

        assertEquals("Applied", apply.getText().toString());
        assertTrue(ChargingShowHelper.getInstance().isSelected("Fire"));
        assertFalse(ChargingShowHelper.getInstance().isSelected("Neon"));
    }

    @Test
    public void withoutOverlayPermissionApplyAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        ChargingShowPreviewActivity activity = preview(ToolsTestApps.app());
        activity.findViewById(R.id.tools_show_apply).performClick();
        assertFalse(ChargingShowHelper.getInstance().isSelected("Fire"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingShowPermissionActivity.class.getName(), next.getComponent().getClassName());
        ChargingShowPermissionActivity permission = Robolectric.buildActivity(ChargingShowPermissionActivity.class, next).setup().get();
        permission.findViewById(R.id.tools_permission_grant).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(permission).getNextStartedActivity().getAction());
    }

    @Test
    public void theHomeListsTheConfiguredShowsUnderThePermissionRequest() throws Exception {
        Application app = ToolsTestApps.app();
        ShadowSettings.setCanDrawOverlays(false);
        File config = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"Application\":{\"ChargingShow\":{\"Items\":["
                    + "{\"Name\":\"Neon\",\"PreviewImage\":\"file:///android_asset/Neon.png\"},"
                    + "{\"Name\":\"Fire\",\"PreviewImage\":\"file:///android_asset/Fire.png\"}]}}}");
        }
        try {
            // What ChargingGuidePage's OK and the drawer's charging show start.
            ChargingShowActivity.do__6(app);
            Intent start = shadowOf(app).getNextStartedActivity();
            ChargingShowActivity home = Robolectric.buildActivity(ChargingShowActivity.class, start).setup().get();
            RecyclerView list = home.findViewById(R.id.tools_show_list);
            assertEquals(3, list.getAdapter().getItemCount());
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(ChargingShowPermissionActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent preview = shadowOf(app).getNextStartedActivity();
            assertEquals(ChargingShowPreviewActivity.class.getName(), preview.getComponent().getClassName());
        } finally {
            config.delete();
        }
    }
}
