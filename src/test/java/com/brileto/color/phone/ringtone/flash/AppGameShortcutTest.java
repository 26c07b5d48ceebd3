package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A game of the game center on the desktop: the start's game center stage tells the launcher to
 * add a shortcut once a game was played; the icon comes from the game list's icon URL (downloaded
 * ahead by GameIconLoader), and tapping the shortcut launches the game.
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
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icons/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/lucky.png";
        String config = "{\"Application\":{\"GameCenter\":{\"GameRecommend\":[{\"package_id\":\"lucky\","
                + "\"islandscape\":false,\"istopgame\":false,\"title\":\"Lucky Wheel\",\"icon_url\":\"" + iconUrl + "\"}]}}}";
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        RemoteConfig.refresh();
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
    public void playedGameGetsADesktopShortcutThatLaunchesIt() throws Exception {
        Game game = Game.loadGames().get(0);
        assertFalse(GameIconLoader.canCreateShortcut(game));
        GameIconLoader.preload();
        for (int i = 0; i < 100 && !GameIconLoader.canCreateShortcut(game); i++) {
            Thread.sleep(20);
        }
        assertTrue(GameIconLoader.canCreateShortcut(game));
        assertNotNull(GameIconLoader.loadIcon(game));

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        assertEquals(launcher, ActivityTracker.getInstance().getCreatedLauncher());

        // What the shortcut prompt's button does once the game was played.
        GameManager.getInstance().recordGamePlay(game);
        shadowOf(Looper.getMainLooper()).idle();

        BubbleTextView icon = findIcon(launcher.getWorkspace(), "Lucky Wheel");
        assertNotNull(icon);
        shadowOf(app).clearNextStartedActivities();
        icon.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("launcher.action.game.lucky", started.getAction());
        assertEquals(CallScreenWidget.FROM_SHORTCUT, started.getIntExtra("from", 0));
    }
}
