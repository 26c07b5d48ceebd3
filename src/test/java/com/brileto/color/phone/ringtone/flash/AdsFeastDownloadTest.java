/*
 * Opens the Feast web view activity on about:blank, fires its download listener by hand through
 * Robolectric's WebView shadow, and checks that the resulting intent is an ACTION_VIEW for the
 * download URL carrying a custom-tabs session extra. A pause followed by a resume must then leave
 * the activity finishing.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import net.vallara.feast.ui.customtabs.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 1.12: a download started in a Feast web page is handed to the browser's custom tab, and the
 * page closes when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFeastDownloadTest {

    @Test
    public void downloadOpensACustomTabAndThePageClosesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebviewActivity.class);
        // The activity reads the page to load from "extra.url"; about:blank keeps the page from
        // fetching anything.
        intent.putExtra("extra.url", "about:blank");
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        WebView webView = controller.get().findViewById(R.id.webview);

        // The shadow WebView downloads nothing itself, so the test calls the listener the activity
        // registered, passing URL, user agent, content disposition, an APK MIME type and a
        // 1024-byte length.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/game.apk",
                "agent", "attachment", "application/vnd.android.package-archive", 1024);

        Intent tab = shadowOf(app).getNextStartedActivity();
        assertNotNull(tab);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1/game.apk", tab.getDataString());
        // The custom-tabs session extra is what marks a VIEW intent as a custom tab request rather
        // than a plain browser open.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // Pause then resume stands for leaving to the tab and coming back.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
