package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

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
}
