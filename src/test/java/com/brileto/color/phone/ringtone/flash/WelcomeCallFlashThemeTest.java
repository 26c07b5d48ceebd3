/*
 * Drives the welcome's call-flash step on a first start. It opens the theme layout from the
 * set-as-default page, taps a tile, accepts the access dialog and grants the permissions the
 * launcher requested. It then checks the stored selector index and the AppSettings flag. Helpers
 * from WelcomeFirstRunTest supply the first start, the topmost overlay view and the stepwise
 * idling. The second test shows that backing out of one tile's dialog leaves only the later tile's
 * choice saved.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.brileto.color.phone.ringtone.flash.welcome.ChooseThemeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The welcome's call-flash step: a theme tile, the access ask, the system's grant, the theme applied. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeCallFlashThemeTest {

    /** Accepts the access ask, and the system grants the permissions it asks for. */
    private static void acceptAsk(Launcher launcher) {
        ((BaseDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click finish, so the launcher has issued its permission request before
        // that request is read.
        WelcomeFirstRunTest.idle(100);
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // Grants exactly the permissions that were requested, then feeds an all-granted result
        // back through onRequestPermissionsResult with request code 20, as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(20, asked, granted);
    }

    @Test
    public void choosingATileAsksAccessAndAppliesThatCallFlashTheme() throws Exception {
        Launcher launcher = WelcomeFirstRunTest.firstStartToSetAsDefault().get();
        WelcomeFirstRunTest.top(launcher).findViewById(R.id.b3o).performClick();
        WelcomeFirstRunTest.idle(1000);
        assertTrue(WelcomeFirstRunTest.top(launcher) instanceof ChooseThemeLayout);

        WelcomeFirstRunTest.top(launcher).findViewById(R.id.a_3).performClick();
        acceptAsk(launcher);

        // The copy's thread writes the index, then the switch.
        for (int i = 0; i < 100 && (PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0) != 83
                || !AppSettings.isFlagOn()); i++) {
            // This runs on the test thread while the copy's thread writes, so a real sleep is
            // needed; idling the looper would not wait for that thread.
            Thread.sleep(20);
        }
        assertEquals(83, PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0));
        assertTrue(AppSettings.isFlagOn());
        // Once the theme is applied, 1.5 s of idling lets the layout move on before a_8 is tapped;
        // the page that follows must contain an anu view.
        WelcomeFirstRunTest.idle(1500);
        WelcomeFirstRunTest.top(launcher).findViewById(R.id.a_8).performClick();
        assertTrue(WelcomeFirstRunTest.top(launcher).findViewById(R.id.anu) != null);
    }

    /** Back on the access ask of one tile, then another tile: its theme is the one applied. */
    @Test
    public void askDismissedByBackThenAnotherTileAppliesTheLaterTile() throws Exception {
        Launcher launcher = WelcomeFirstRunTest.firstStartToSetAsDefault().get();
        WelcomeFirstRunTest.top(launcher).findViewById(R.id.b3o).performClick();
        WelcomeFirstRunTest.idle(1000);
        WelcomeFirstRunTest.top(launcher).findViewById(R.id.a_2).performClick();
        // Back dismisses a_2's dialog without accepting it, so no permission request follows from
        // that tile.
        ShadowDialog.getLatestDialog().onBackPressed();
        WelcomeFirstRunTest.top(launcher).findViewById(R.id.a_3).performClick();
        acceptAsk(launcher);

        // Only the flag is polled here. The index is read once after that and must be 83, the same
        // value the first test expects from the a_3 tile.
        for (int i = 0; i < 100 && !AppSettings.isFlagOn(); i++) {
            Thread.sleep(20);
        }
        assertEquals(83, PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0));
    }
}
