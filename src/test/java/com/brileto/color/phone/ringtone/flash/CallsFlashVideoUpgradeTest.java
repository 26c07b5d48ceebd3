package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J4: after an update from a version before 410, the start-up's "Upgrade" stage downloads the
 * call-flash video of the selected theme (here a theme of the remote theme list, served locally).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsFlashVideoUpgradeTest {
    private File configFile;
    private PanelsLocalServer server;

    @After
    public void tearDown() {
        if (configFile != null) {
            configFile.delete();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void upgradeDownloadsTheSelectedThemesVideo() throws Exception {
        Application app = CallsTestSupport.app();
        CallsTestSupport.initColorPhone();
        server = new PanelsLocalServer("/", "video/mp4", "video");
        configFile = RemoteConfig.getConfigFile(AppConfig.appContext());
        try (FileOutputStream out = new FileOutputStream(configFile)) {
            out.write(("{\"Application\":{\"ScreenFlash\":{\"Themes\":[{\"Id\":33,\"IdName\":\"sky\",\"Name\":\"Sky\","
                    + "\"Type\":\"video\",\"Url\":\"" + server.baseUrl() + "/sky.mp4\"}]}}}").getBytes("UTF-8"));
        }
        ContactTheme.refresh();
        PreferencesProvider.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 33);
        // The version the upgrade steps last ran for is one before the call-flash videos.
        app.getSharedPreferences("upgraders", Context.MODE_PRIVATE).edit()
                .putInt(VersionUpgrader.class.getName(), 400).commit();

        // LauncherApplication's "Upgrade" stage.
        AppContext.getInstance().getBaseManager().onUpgrade();

        File video = new File(app.getFilesDir(), "downloads/sky.mp4");
        CallsTestSupport.waitFor(video::isFile);
        assertEquals("/sky.mp4", server.requests.get(0));
    }
}
