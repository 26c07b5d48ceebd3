/*
 * Runs the game center's shortcut flow end to end under Robolectric, with a local HTTP server
 * serving the game icon. setUp starts the server on a free loopback port and writes a remote
 * config listing Fall Master with that server's icon URL. It then refreshes the config and
 * restarts the session tracker on this application. The test opens the launcher to trigger the
 * icon download, launches and leaves the game, and follows the shortcut prompt. It then restarts
 * the launcher and taps the kept shortcut. tearDown stops the server after each test.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.ShortcutGuideActivity;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.fallmaster.FallMasterProActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A game of the game center on the desktop: leaving Fall Master opens the shortcut prompt with the
 * game's icon (from the game list's icon URL, downloaded ahead by GameIconLoader); its button has
 * the launcher add the shortcut, and tapping the shortcut launches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGameShortcutTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==",
            Base64.DEFAULT);

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default. The real
        // port is read back after start to build the icon URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path under /icons/ answers with the same PNG bytes, with their exact length sent
        // in the headers.
        server.createContext("/icons/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/fall.png";
        // A single recommended game. Its package_id fall-master is the id launchGameById is called
        // with below, and its title is the text the toast and the desktop icon are matched on.
        String config = "{\"Application\":{\"GameCenter\":{\"GameRecommend\":[{\"package_id\":\"fall-master\","
                + "\"islandscape\":false,\"istopgame\":false,\"title\":\"Fall Master\",\"icon_url\":\"" + iconUrl + "\"}]}}}";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        RemoteConfig.refresh();
        // The session counter is one per process: it counts this application's screens from none.
        SessionTracker.getInstance().endSession();
        SessionTracker.getInstance().register(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static BubbleTextView findIcon(View view, String title) {
        if (view instanceof BubbleTextView && title.equals(String.valueOf(((BubbleTextView) view).getText()))) {
            return (BubbleTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleTextView found = findIcon(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void leavingFallMasterOffersADesktopShortcutThatLaunchesIt() throws Exception {
        Game game = Game.loadGames().get(0);
        // Before the launcher has started a session, the icon is not yet available, so no shortcut
        // can be made.
        assertFalse(GameIconLoader.canCreateShortcut(game));

        // The HOME start opens a session, whose start downloads the game icons.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        assertEquals(launcher, ActivityTracker.getInstance().getCreatedLauncher());
        // Polls for up to about two seconds (100 times 20 ms). The assertion after the config
        // change, not this loop, fails the test if the icon never arrives.
        for (int i = 0; i < 100 && !GameIconLoader.canCreateShortcut(game); i++) {
            Thread.sleep(20);
        }
        // A config change empties the theme pictures' cache; the game icons are kept apart.
        EventBus.post("hs.commons.config.CONFIG_CHANGED");
        // The sleep gives the config-change handling time to run before the test checks that the
        // icon is still usable.
        Thread.sleep(300);
        assertTrue(GameIconLoader.canCreateShortcut(game));

        // The game center's tile starts the game; the player leaves it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Clears queued starts so that the next start taken is the one launchGameById makes.
        shadowOf(app).clearNextStartedActivities();
        GameManager.getInstance().launchGameById("fall-master", 1);
        // Leaving the game is played out by running its activity through pause, stop and destroy.
        // That leaves the prompt as the next started activity.
        Robolectric.buildActivity(FallMasterProActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().pause().stop().destroy();

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortcutGuideActivity.class.getName(), prompt.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent. A non-null
        // result shows the prompt can really be started.
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(prompt, 0));
        ShortcutGuideActivity guide = Robolectric.buildActivity(ShortcutGuideActivity.class, prompt).setup().get();
        assertFalse(guide.isFinishing());
        ImageView icon = guide.findViewById(R.id.basketball_shortcut_guide_icon);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        guide.findViewById(R.id.basketball_shortcut_guide_btn).performClick();
        // Idling the main looper runs any work the click queued before the toast and the finishing
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fall Master shortcut created", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());

        // The new shortcut shows at once on the running launcher's workspace.
        assertNotNull(findIcon(launcher.getWorkspace(), "Fall Master"));

        // The shortcut is kept: the next start shows it too.
        launcher.finish();
        launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        BubbleTextView shortcut = findIcon(launcher.getWorkspace(), "Fall Master");
        assertNotNull(shortcut);
        shadowOf(app).clearNextStartedActivities();
        shortcut.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("launcher.action.game.fallmaster", started.getAction());
        // The shortcut's intent marks its source with CallScreenWidget.FROM_SHORTCUT in the from
        // extra. The 0 default would be read if that extra were missing.
        assertEquals(CallScreenWidget.FROM_SHORTCUT, started.getIntExtra("from", 0));
    }
}
