package com.brileto.color.phone.ringtone.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

/** What the ads tests share: the remote config file, waiting for the SDK's threads, views. */
final class AdsTestSupport {
    private AdsTestSupport() {
    }

    /** Writes the remote config file the app reads (files/remote-config.json). */
    static void writeRemoteConfig(Application app, String json) throws Exception {
        File file = new File(app.getFilesDir(), RemoteConfig.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(Charset.forName("UTF-8")));
        }
        file.setLastModified(System.currentTimeMillis());
        RemoteConfig.fetch(true);
    }

    /** Runs the main looper until the condition holds (the SDK works on its own threads). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for the next activity the app starts. */
    static Intent nextStartedActivity(final Application app) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
