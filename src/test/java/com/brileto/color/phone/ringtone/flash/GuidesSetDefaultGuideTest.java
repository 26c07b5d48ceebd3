package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * The set-as-default guide that SetAsDefaultManager asks for once the home settings screen opened
 * (the settings route of the ROMs that choose the home app there): its hint window shows over the
 * settings, and the guide goes when another guide takes the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidesSetDefaultGuideTest {

    @Test
    public void settingsRouteShowsTheSetAsDefaultHint() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        LauncherFloatWindowManager.getInstance().reset();

        // What SetAsDefaultManager.setAsDefaultBySettings asks for after opening the screen.
        GuideManager.getInstance().show(launcher, GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, false);
        assertEquals(GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, GuideManager.getInstance().getCurrent().guideType);
        assertTrue(LauncherFloatWindowManager.getInstance().isShowing());

        GuideManager.getInstance().dismiss();
        assertFalse(LauncherFloatWindowManager.getInstance().isShowing());
        LauncherFloatWindowManager.getInstance().reset();
    }
}
