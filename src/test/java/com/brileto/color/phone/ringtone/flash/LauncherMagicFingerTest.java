/*
 * Robolectric tests of the Magic Finger touch effects. writeFrames puts PNG frames where
 * MagicFingerResources expects a pack, and download starts a pack download and exposes its failure
 * as a flag. The first test adds the feature icon through the menu, picks a pack, checks that a
 * touch spawns and later removes sprites, and checks that the choice is kept. The second shows
 * that a chosen pack without files gives no effect, and that a download fails with no server set.
 * The third serves a cut-off frame from a local socket and expects failure, with the pack left not
 * ready.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMagicFingerTest {

    private static void writeFrames(Context context, String key, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Frame i of the pack goes to the path MagicFingerResources gives for it; parent
            // directories are made first, since the first frame's folder does not exist yet.
            File f = new File(MagicFingerResources.getFramePath(context, key, i));
            f.getParentFile().mkdirs();
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFC107);
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    /** Starts the pack's download; the flag turns true when it fails. */
    private static boolean[] download(String key) {
        // A one-element array works as a flag the anonymous callback can set, because captured
        // locals must be effectively final.
        final boolean[] failed = {false};
        MagicFingerResources.download(key, new MagicFingerResources.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        return failed;
    }

    /** Job 8: menu > Widgets adds the Magic Finger icon; it opens the packs; the picked one is kept and plays. */
    @Test
    public void magicFingerIconOpensThePacksAndThePickedOnePlaysOnTouch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeFrames(context, "spiral", 4);
        // Frame 0 is also copied to the pack's file path, so that file holds a valid image too.
        java.nio.file.Files.copy(new File(MagicFingerResources.getFramePath(context, "spiral", 0)).toPath(),
                new File(MagicFingerResources.getFilePath(context, "spiral")).toPath());

        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        launcher.showMenu();
        DragdropDragAndDropTest.idle(1000);
        DragdropMenuTest.button(launcher.getMenuLayout(), "Widgets").performClick();
        DragdropDragAndDropTest.idle(1000);
        DragdropMenuTest.button(launcher.getMenuPanel(), "Magic Finger").performClick();
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);

        View icon = null;
        // Pages are searched in order until findFeatureView returns a view for one of them.
        for (int p = 0; p < launcher.getWorkspace().getPageCount() && icon == null; p++) {
            icon = launcher.findFeatureView(21, p, null);
        }
        icon.performClick();
        DragdropDragAndDropTest.idle(1000);
        MenuPanel panel = launcher.getMenuPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.isMagicFingerContent());

        View spiral = null;
        for (View v : DragdropMenuTest.all(panel)) {
            // The tag under R.id.an holds each tile's pack key.
            if ("spiral".equals(v.getTag(R.id.an))) {
                spiral = v;
            }
        }
        // The pack's icon loads through Glide off the main thread; it can be picked once shown.
        for (int i = 0; i < 100 && spiral.getTag(R.id.ao) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        spiral.performClick();
        assertEquals("spiral", MagicFingerResources.getSelected());
        // Its back arrow goes back to the menu; Back closes that.
        panel.findViewById(R.id.ar4).performClick();
        DragdropDragAndDropTest.idle(1000);
        // The back arrow leaves the menu layout as the top view, not the desktop.
        assertTrue(launcher.getStateManager().getTopView() == launcher.getMenuLayout());
        launcher.onBackPressed();
        DragdropDragAndDropTest.idle(1000);

        ViewGroup effects = launcher.getEffectContainer();
        // No sprites exist before the first touch.
        assertEquals(0, effects.getChildCount());
        long now = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Spiral sends scaleFactor (2) sprites per touch; they are removed when their animation ends.
        assertEquals(2, effects.getChildCount());
        // Two seconds of looper time let both sprite animations end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, effects.getChildCount());

        // Kept: the next start plays the same pack.
        assertTrue(LauncherTestApps.startHome(context).get().getTouchEffect() instanceof SpiralEffect);
    }

    @Test
    public void packWithoutFilesIsNoEffectAndDownloadNeedsAServerSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the choice is saved; no frames are written, so the pack has no files.
        MagicFingerResources.saveSelected(context, "orbit");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        assertNull(launcher.getTouchEffect());

        final boolean[] failed = download("orbit");
        shadowOf(Looper.getMainLooper()).idle();
        // No server address is configured, so the download reports failure.
        assertTrue(failed[0]);
    }

    @Test
    public void frameCutOffMidwayIsAFailureAndLeavesThePackNotReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        AppContextHolder2.context = context;
        // Port 0 lets the system pick a free port on the loopback address, and the config below
        // uses that port.
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // The icon comes whole; the connection of frame 0 drops after its first chunk.
                for (String reply : new String[]{"Content-Length: 4\r\n\r\nicon",
                        "Transfer-Encoding: chunked\r\n\r\n5\r\nframe\r\n"}) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads request lines up to the blank line that ends the headers, before
                        // answering.
                        while (!request.readLine().isEmpty()) {
                        }
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + reply).getBytes("UTF-8"));
                    } catch (IOException e) {
                        // An I/O error, such as the socket being closed after the test, ends the
                        // server thread.
                        return;
                    }
                }
            }).start();
            // The remote config's ResourceUrl points the download at the local server's port.
            File config = RemoteConfig.getConfigFile(context);
            try (FileOutputStream out = new FileOutputStream(config)) {
                out.write(("{\"Application\":{\"MagicFinger\":{\"ResourceUrl\":\"http://127.0.0.1:"
                        + server.getLocalPort() + "\"}}}").getBytes("UTF-8"));
            }

            final boolean[] failed = download("bounce");
            // Polls up to 200 times at 20 ms, about four seconds, because the download runs on
            // other threads in real time.
            for (int i = 0; i < 200 && !failed[0]; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Deleted before the asserts, so the file is gone even when one of them fails.
            config.delete();

            assertTrue(failed[0]);
            assertFalse(MagicFingerResources.isReady(context, "bounce"));
        }
    }
}
