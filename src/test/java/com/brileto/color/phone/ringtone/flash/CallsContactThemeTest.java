/*
 * Installs two contacts, takes the theme with id 14 from ContactTheme.getAllThemes and opens its
 * preview. "Set for contacts" must start ContactsSelectActivity, whose list loads both contacts
 * with confirm disabled. Picking Alice enables confirm. Confirming must finish the activity and
 * store the theme for her number only, leaving Bob's number with none.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vertical.color.phone.activity.ContactsSelectActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: a theme's "Set for contacts" gives the picked contacts that theme, stored per number. */
@RunWith(RobolectricTestRunner.class)
public class CallsContactThemeTest {

    /**
     * Lays the RecyclerView out at 1080x1920 so that it creates row views. It returns the first
     * row whose contact_name text equals name, and fails the test if no laid-out row matches.
     */
    private static View row(RecyclerView recycler, String name) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.contact_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pickedContactGetsTheThemeByNumber() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        CallsTestSupport.installContacts(new String[][]{{"1", "Alice", "555-0101"}, {"2", "Bob", "555-0102"}});
        CallsTestSupport.initColorPhone();
        // Stays null if no theme has id 14; the last theme with that id wins.
        ContactTheme shining = null;
        for (ContactTheme theme : ContactTheme.getAllThemes()) {
            if (theme.getId() == 14) {
                shining = theme;
            }
        }

        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("theme", shining)).setup().get();
        preview.findViewById(R.id.theme_set_contacts).performClick();
        Intent select = shadowOf(preview).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), select.getComponent().getClassName());

        final ContactsSelectActivity activity = Robolectric.buildActivity(ContactsSelectActivity.class, select).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        // The adapter is set and filled after setup, so this polls until both contacts are listed.
        CallsTestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
        View confirm = activity.findViewById(R.id.contact_confirm);
        // With nothing picked, confirm must start disabled.
        assertFalse(confirm.isEnabled());

        row(recycler, "Alice").performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Finishing is awaited because the save completes later.
        CallsTestSupport.waitFor(activity::isFinishing);

        // Lookups use digits-only numbers: 14 for Alice, and -1 for Bob, who was not picked.
        assertEquals(14, ContactRepository.getInstance().findThemeIdByNumber("5550101"));
        assertEquals(-1, ContactRepository.getInstance().findThemeIdByNumber("5550102"));
    }
}
