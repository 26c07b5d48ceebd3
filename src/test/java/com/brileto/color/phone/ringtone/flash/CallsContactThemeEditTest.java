/*
 * Saves a theme for Carol directly through ContactRepository and waits for the save and for a
 * reload, so the lookup returns 32 for her number written as digits only. It then opens the themed
 * contacts screen from ColorPhoneActivity, enters edit mode, picks her row and confirms. The list
 * must end empty, the empty view must show, and the lookup must return -1. Each step is awaited
 * because saving, loading and filling the adapter finish later, through callbacks.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ContactsEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J2 (edit): the themed contacts list lets the user remove a contact's own theme. */
@RunWith(RobolectricTestRunner.class)
public class CallsContactThemeEditTest {

    @Test
    public void removingAThemeEmptiesTheThemedList() throws Exception {
        Application app = CallsTestSupport.app();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        CallsTestSupport.installContacts(new String[][]{{"7", "Carol", "555-0107"}});
        CallsTestSupport.initColorPhone();
        // Carol already has theme 32, as a confirmed contact selection leaves it.
        ContactEntry entry = new ContactEntry();
        entry.setName("Carol");
        entry.setNumber("555-0107");
        entry.setContactId(7);
        entry.setThemeId(32);
        // INSERT marks the entry for saveChanges as a new row to store.
        entry.action = ThemeDbHelper.Action.INSERT;
        // One-element arrays let the lambdas set a flag, since a captured local must be
        // effectively final.
        final boolean[] saved = {false};
        Runnable done = () -> saved[0] = true;
        ContactRepository.getInstance().saveChanges(Collections.singletonList(entry), done);
        CallsTestSupport.waitFor(() -> saved[0]);
        final boolean[] loaded = {false};
        ContactRepository.getInstance().loadContacts(() -> loaded[0] = true);
        CallsTestSupport.waitFor(() -> loaded[0]);
        // The lookup with digits only finds the entry that was saved with a dash.
        assertEquals(32, ContactRepository.getInstance().findThemeIdByNumber("5550107"));

        ColorPhoneActivity home = Robolectric.buildActivity(ColorPhoneActivity.class,
                new Intent(app, ColorPhoneActivity.class)).setup().get();
        home.findViewById(R.id.theme_contacts).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsEditActivity.class.getName(), edit.getComponent().getClassName());

        ContactsEditActivity activity = Robolectric.buildActivity(ContactsEditActivity.class, edit).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        CallsTestSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);
        TextView editButton = activity.findViewById(R.id.action_bar_op);
        editButton.performClick();
        // Entering edit mode turns the action bar button into "Cancel".
        assertEquals("Cancel", editButton.getText().toString());

        // Measuring and laying out at a fixed 1080x1920 size makes the RecyclerView create its row
        // views, so getChildAt(0) returns a row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        assertEquals("Carol", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        // Clicking the row selects it, and confirm must then be enabled.
        row.performClick();
        View confirm = activity.findViewById(R.id.contact_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        CallsTestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // -1 is what the lookup returns for a number with no theme, as for Bob in
        // CallsContactThemeTest.
        assertEquals(-1, ContactRepository.getInstance().findThemeIdByNumber("5550107"));
    }
}
