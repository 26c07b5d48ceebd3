/*
 * Checks the two set-as-default guide activities. Each is started through its static starter,
 * rebuilt with Robolectric from the captured launch intent, and its main button must start a
 * request for the home choice and finish the guide. Started intents are read from the
 * application's shadow, where each getNextStartedActivity call takes one intent off the queue in
 * order.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultBallGuideActivity;
import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The set-as-default guide pages: their buttons open the system's home choice or close them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSetAsDefaultGuideTest {

    private Application app;

    @Before
    public void setUp() {
        // The static context holders are filled before any guide is started or built.
        app = RuntimeEnvironment.getApplication();
        // The Application's part (the context holders) while the manifest names none.
        AppContext.setContext(app);
        AppContextHolder2.context = app;
        AppContextHolder.context = app;
    }

    /**
     * Either the home settings action or the request-role action passes, and the request's action
     * string serves as the failure message.
     */
    private static void assertHomeChoice(Intent request) {
        assertNotNull(request);
        assertTrue(request.getAction(), Settings.ACTION_HOME_SETTINGS.equals(request.getAction())
                || RoleManager.ACTION_REQUEST_ROLE.equals(request.getAction()));
    }

    @Test
    public void guideButtonAsksForTheHomeAppAndSkipOnlyCloses() {
        // The launch intent is captured once from the app's shadow and reused to build two
        // separate guide instances.
        SetAsDefaultGuideActivity.startGuide(app, 1);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAsDefaultGuideActivity.class.getName(), launch.getComponent().getClassName());

        SetAsDefaultGuideActivity guide = Robolectric.buildActivity(SetAsDefaultGuideActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.a8a), ((TextView) guide.findViewById(R.id.zm)).getText().toString());
        assertEquals(app.getString(R.string.p1), ((TextView) guide.findViewById(R.id.zo)).getText().toString());
        // Clicking zp must start the home request and finish the guide.
        guide.findViewById(R.id.zp).performClick();
        assertHomeChoice(shadowOf(app).getNextStartedActivity());
        assertTrue(guide.isFinishing());

        SetAsDefaultGuideActivity second = Robolectric.buildActivity(SetAsDefaultGuideActivity.class, launch).setup().get();
        // Clicking zo only finishes the guide. The earlier home request was already taken off the
        // queue, so the two null checks see only what this click started.
        second.findViewById(R.id.zo).performClick();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void ballGuideButtonAsksForTheHomeApp() {
        SetAsDefaultBallGuideActivity.startBallGuide(app, "home");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAsDefaultBallGuideActivity.class.getName(), launch.getComponent().getClassName());

        SetAsDefaultBallGuideActivity guide = Robolectric.buildActivity(SetAsDefaultBallGuideActivity.class, launch).setup().get();
        // The ball view is taken as the first child of the container im, so a different child
        // order would break this cast.
        SetAsBallView ball = (SetAsBallView) ((android.view.ViewGroup) guide.findViewById(R.id.im)).getChildAt(0);
        ball.findViewById(R.id.launcher_set_as_ball_button).performClick();
        assertHomeChoice(shadowOf(app).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
