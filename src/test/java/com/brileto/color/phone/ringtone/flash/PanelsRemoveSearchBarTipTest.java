/*
 * Checks that removing the home screen's search bar goes through a confirmation card shown by the
 * GuideManager singleton, and that the removal lasts until the search settings bring the bar back.
 * Each card is requested with dialog tracking reset and guides switched off, and each is dismissed
 * afterwards so the next request is not dropped.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.search.settings.SearchSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Removing the search bar from the home screen asks first: the remove-search-bar tip shows its
 * card, "Remove" runs the removal and closes it, "Cancel" leaves the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsRemoveSearchBarTipTest {

    /**
     * Reset dialog tracking, request the tip, then run the main looper so the posted show happens;
     * returns the newest dialog, or null if none appeared.
     */
    private static Dialog requestTip(Activity host, Runnable removal) {
        ShadowDialog.reset();
        // Guides earlier tests left active would drop the tip; a menu an earlier test left open keeps guides off.
        LauncherTestApps.noGuides();
        GuideManager.getInstance().show(host, GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, removal);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void removeButtonRunsTheRemovalAndCancelKeepsTheBar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set the flag from inside.
        boolean[] removed = new boolean[1];

        Dialog card = requestTip(host, () -> removed[0] = true);
        assertNotNull(card);
        View root = card.getWindow().getDecorView();
        assertNotNull(LauncherTestApps.shownText(root, host.getString(R.string.a3x)));
        // Clicking the R.string.ki text must close the card without running the removal.
        LauncherTestApps.shownText(root, host.getString(R.string.ki)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(removed[0]);
        assertFalse(card.isShowing());
        // Clears the guide so the second request is not dropped.
        GuideManager.getInstance().dismiss();

        // The flag is still false from the first half, so a true value can only come from this
        // click.
        card = requestTip(host, () -> removed[0] = true);
        LauncherTestApps.shownText(card.getWindow().getDecorView(), host.getString(R.string.a47)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(removed[0]);
        assertFalse(card.isShowing());
        GuideManager.getInstance().dismiss();
    }

    @Test
    public void removedBarStaysHiddenAfterARestartUntilTheSettingBringsItBack() {
        Launcher launcher = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        View bar = launcher.findViewById(R.id.panels_desktop_search_bar);
        assertTrue(bar.isShown() && bar.getAlpha() > 0);
        ShadowDialog.reset();
        LauncherTestApps.noGuides();
        // A long click on the bar itself is what brings up the card here.
        launcher.onLongClick(bar);
        ShadowLooper.idleMainLooper();
        Dialog card = ShadowDialog.getLatestDialog();
        LauncherTestApps.shownText(card.getWindow().getDecorView(), launcher.getString(R.string.a47)).performClick();
        ShadowLooper.idleMainLooper();
        GuideManager.getInstance().dismiss();

        // A freshly started home screen must keep the bar hidden, so the removal is stored, not
        // just applied to the first launcher's view.
        Launcher again = LauncherTestApps.startHome(RuntimeEnvironment.getApplication()).get();
        View barAgain = again.findViewById(R.id.panels_desktop_search_bar);
        assertFalse(barAgain.isShown());

        // The search settings' "Show search bar on home screen" brings it back.
        Robolectric.buildActivity(SearchSettingsActivity.class).setup().get().findViewById(R.id.yp).performClick();
        // The bar of the restarted launcher shows again right away, with no further restart.
        assertTrue(barAgain.isShown() && barAgain.getAlpha() > 0);
    }
}
