/*
 * Walks the launcher's first-start welcome under Robolectric: the start page, the set-as-default
 * page, the theme page, a loading view and then the desktop. It also covers the start page's links
 * and a start that shows no welcome. The welcome's pages are views stacked in the launcher's
 * overlay container, and top reads the last child as the page on show. idle steps the main looper
 * in 100 ms slices. firstStartToSetAsDefault returns the controller, so tests can pause and resume
 * the activity as if returning from a system screen.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.welcome.ChooseThemeLayout;
import com.brileto.color.phone.ringtone.flash.welcome.SetAsDefaultLayout;
import com.brileto.color.phone.ringtone.flash.view.WebViewActivity;
import com.brileto.color.phone.ringtone.flash.welcome.StartVideoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The first start's welcome (flavor launcherFlash): start page, set as default, call-flash theme, loading. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFirstRunTest {

    /**
     * The most recently added overlay child is the page on top; the result is null once the
     * welcome has removed every page.
     */
    static View top(Launcher launcher) {
        ViewGroup layer = launcher.getOverlayContainer();
        return layer.getChildCount() == 0 ? null : layer.getChildAt(layer.getChildCount() - 1);
    }

    /**
     * Steps in 100 ms slices instead of one jump, so work posted during one slice still runs
     * within the span; ms is rounded up to a multiple of 100, so 150 idles two slices (200 ms).
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A first start: the HOME intent shows the start page, full screen; Start leads to set as default. */
    static ActivityController<Launcher> firstStartToSetAsDefault() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                LauncherTestApps.homeIntent(app)).setup();
        Launcher launcher = controller.get();
        assertTrue(top(launcher) instanceof StartVideoLayout);
        // The start page runs in full-screen mode; the walk-through test below checks that this
        // flag is cleared at the end.
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Tapping b4y and idling 500 ms must bring the set-as-default page to the top.
        top(launcher).findViewById(R.id.b4y).performClick();
        idle(500);
        assertTrue(top(launcher) instanceof SetAsDefaultLayout);
        return controller;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void firstStartWalksTheWelcomeToTheDesktopAndMarksItDone() {
        ActivityController<Launcher> controller = firstStartToSetAsDefault();
        Launcher launcher = controller.get();
        // "Set as default" asks the system; back from it as the home app, the theme step follows.
        top(launcher).findViewById(R.id.b3n).performClick();
        // The tap must start a system activity; pause().resume() plays the return from it, and 3 s
        // of idling lets the welcome move on.
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(request);
        controller.pause().resume();
        idle(3000);
        assertTrue(top(launcher) instanceof ChooseThemeLayout);
        // Its second row of tiles ends on the screen.
        View last = top(launcher).findViewById(R.id.a_5);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        // The bottom edge of a_5 must lie within the decor view's height at the screen size set in
        // @Config.
        assertTrue(at[1] + last.getHeight() <= launcher.getWindow().getDecorView().getHeight());

        // Tapping a9z shows a view containing anu; after 6 s the overlay must be empty,
        // full-screen mode cleared and the workspace holding pages.
        top(launcher).findViewById(R.id.a9z).performClick();
        assertNotNull(top(launcher).findViewById(R.id.anu));
        idle(6000);
        assertEquals(0, launcher.getOverlayContainer().getChildCount());
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        assertTrue(launcher.getWorkspace().getPageCount() > 0);

        // Next start: a returning user sees the desktop.
        Launcher again = Robolectric.buildActivity(Launcher.class,
                LauncherTestApps.homeIntent(launcher)).setup().get();
        assertEquals(0, again.getOverlayContainer().getChildCount());
    }

    /** Back from the system with another home app still the default: "Try again" once, then the welcome goes on. */
    @Test
    public void refusedSetAsDefaultOffersTryAgainOnceThenGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> controller = firstStartToSetAsDefault();
        Launcher launcher = controller.get();
        // Disabling this launcher's component and installing another package with a HOME and
        // DEFAULT filter makes that package the home app, so the return from the system counts as
        // a refusal.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                LauncherTestApps.install(app, "com.example.otherhome", "Other Home"), home);

        View page = top(launcher);
        page.findViewById(R.id.b3n).performClick();
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        controller.pause().resume();
        idle(1500);
        // After the refusal the same page instance stays on top, and its button now shows the a90
        // string.
        assertTrue(top(launcher) == page);
        TextView button = page.findViewById(R.id.b3n);
        assertEquals(app.getString(R.string.a90), button.getText().toString());

        // A second refusal does not keep the welcome on this page: after the return and 3 s of
        // idling, the theme layout is on top.
        button.performClick();
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        controller.pause().resume();
        idle(3000);
        assertTrue(top(launcher) instanceof ChooseThemeLayout);
    }

    /** The start page's "Privacy Policy" and "Terms of Service" links open the config's pages their labels name. */
    @Test
    public void startPageLinksOpenThePrivacyPolicyAndTheTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written before the launcher is built, so the start page is expected to take
        // these two URLs from it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "remote-config.json"))) {
            out.write(("{\"Application\": {\"PrivacyPolicyURL\": \"http://localhost/privacy\","
                    + " \"TermsOfServiceURL\": \"http://localhost/terms\"}}").getBytes(StandardCharsets.UTF_8));
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class, LauncherTestApps.homeIntent(app)).setup().get();
        View start = top(launcher);
        assertTrue(start instanceof StartVideoLayout);
        // Drains the activity starts the launcher made on its own, so the next recorded start is
        // the one a link tap caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the start itself opened is not the point here.
        }
        String[] links = {"http://localhost/privacy", "http://localhost/terms"};
        int[] labels = {R.string.extras10_privacy, R.string.extras10_terms};
        for (int i = 0; i < labels.length; i++) {
            // Each label's text must start WebViewActivity; building that activity from the intent
            // must load the matching URL into the WebView that is the first child of its content
            // view.
            LauncherTestApps.shownText(start, app.getString(labels[i])).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(links[i], shadowOf(view).getLastLoadedUrl());
        }
        // The welcome stays on its start page.
        assertTrue(top(launcher) instanceof StartVideoLayout);
    }

    @Test
    public void returningUserGetsNoWelcome() {
        // startHome gives a start without the welcome; back on the desktop must not finish the
        // activity.
        Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        assertEquals(0, launcher.getOverlayContainer().getChildCount());
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
    }
}
