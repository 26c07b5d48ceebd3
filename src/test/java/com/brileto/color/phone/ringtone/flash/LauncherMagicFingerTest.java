package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LauncherMagicFingerTest {

    private static void writeFrames(Context context, String key, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            File f = new File(MagicFingerResources.getFramePath(context, key, i));
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFC107);
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    @Test
    public void selectedPackPlaysWhereTheDesktopIsTouched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeFrames(context, "spiral", 4);
        MagicFingerResources.saveSelected(context, "Spiral");

        Launcher launcher = LauncherTestApps.startHome(context).get();
        ViewGroup effects = launcher.getEffectContainer();
        assertEquals(0, effects.getChildCount());

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0);
        launcher.dispatchTouchEvent(down);
        // Spiral sends scaleFactor (2) sprites per touch.
        assertEquals(2, effects.getChildCount());

        // The sprites are removed when their animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, effects.getChildCount());
    }

    @Test
    public void packWithoutFilesIsNoEffectAndDownloadNeedsAServerSetting() {
        Context context = RuntimeEnvironment.getApplication();
        MagicFingerResources.saveSelected(context, "orbit");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        assertNull(launcher.getTouchEffect());

        final boolean[] failed = {false};
        MagicFingerResources.download("orbit", new MagicFingerResources.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }
}
