package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherAppSearchTest {

    @Test
    public void drawerSearchFindsInstalledAppsByWordsOfTheirName() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName camera = LauncherTestApps.install(context, "com.example.camera", "Camera");
        ComponentName cam = LauncherTestApps.install(context, "com.example.scanner", "Cam Scanner");
        LauncherTestApps.install(context, "com.example.clock", "Clock");

        List<AppInfo> apps = new ArrayList<>();
        for (AppEntry entry : ShortcutLoader.getInstance(context).getActivityList(null, BindOptions.getDefault())) {
            apps.add(new AppInfo(context, entry, entry.getUser(), AppContext.getInstance().getIconCache()));
        }

        final List<ComponentName> found = new ArrayList<>();
        new FuzzyAppSearch(apps).search("CAM", new AllAppsPresenter.Listener() {
            @Override
            public void onResult(String query, ArrayList<ComponentKey> result) {
                for (ComponentKey key : result) {
                    found.add(key.componentName);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLoaded() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.size());
        assertEquals(true, found.contains(camera) && found.contains(cam));
    }
}
