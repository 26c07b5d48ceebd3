package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.MenuContentMagicFinger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The magic-finger icon of the desktop opens the packs; tapping a downloaded pack selects it. */
@RunWith(RobolectricTestRunner.class)
public class PanelsMagicFingerPickerTest {

    private static void png(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFC107);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View pack(View view, String key) {
        if (key.equals(view.getTag(R.id.an))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pack(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void magicFingerIconOpensThePacksAndATapSelectsOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        png(MagicFingerResources.getFilePath(context, "spiral"));
        for (int i = 0; i < 4; i++) {
            png(MagicFingerResources.getFramePath(context, "spiral", i));
        }
        MagicFingerResources.saveSelected(context, MagicFingerResources.NONE);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        // The menu's widget panel puts the magic-finger icon ("magic.finger") on the default page.
        final View[] icon = new View[1];
        launcher.getItemBinder().bindFeature(launcher, AppShortcutInfo.fromKey("magic.finger"),
                launcher.getWorkspace().getCurrentDefaultPage(), view -> icon[0] = view);
        shadowOf(Looper.getMainLooper()).idle();
        icon[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.getMenuPanel().getChildAt(0) instanceof MenuContentMagicFinger);
        assertTrue(launcher.getMenuPanel().isShown());
        View spiral = pack(launcher.getMenuPanel(), "spiral");
        assertNotNull(spiral);
        for (int i = 0; i < 100 && spiral.getTag(R.id.ao) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        spiral.performClick();
        assertEquals("spiral", MagicFingerResources.getSelected());
        MagicFingerResources.saveSelected(context, MagicFingerResources.NONE);
    }
}
