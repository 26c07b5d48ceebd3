/*
 * Walks a note through the minus-one notes screens against the real NotebookDatabase. The notes
 * card starts NotebookActivity, its "+" starts NotebookEditorActivity, and stopping the editor
 * stores the typed text. A click on the list row reopens the note for editing, and a long press
 * then a click select it for deletion, which the dialog's confirm button completes. After each
 * step the test checks the database and, through backToList, the list's adapter.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.MinusOnePageView;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookActivity;
import com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The minus-one notes: "+" writes a note, tapping it edits it, selecting it deletes it after asking. */
@RunWith(RobolectricTestRunner.class)
public class PanelsNotebookTest {

    /** The list reloads half a second after it shows again. */
    private static void backToList(ActivityController<NotebookActivity> list, int count) throws Exception {
        // Pausing and resuming makes the list show again, which sets off its delayed reload; 600
        // ms of looper time covers the half-second delay before the wait for the adapter's row
        // count.
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView notes = list.get().findViewById(R.id.av_);
        // notes is read from the same activity each time, so this ListView reference stays valid
        // across calls.
        CallsTestSupport.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == count);
    }

    @Test
    public void noteIsWrittenEditedAndDeleted() throws Exception {
        Application app = CallsTestSupport.app();
        NotebookDatabase db = new NotebookDatabase(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOnePageView page = new MinusOnePageView(host);
        host.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();

        // The notes card opens the notes list; "+" opens an empty note, kept when the editor stops.
        page.findViewWithTag(R.string.xl).performClick();
        ActivityController<NotebookActivity> list = Robolectric.buildActivity(NotebookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        NotebookActivity notebook = list.get();
        notebook.findViewById(R.id.ava).performClick();
        ActivityController<NotebookEditorActivity> editor = Robolectric.buildActivity(NotebookEditorActivity.class,
                shadowOf(notebook).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.av6)).setText("Buy milk");
        // Pausing and stopping the editor is what stores the note; the wait then expects exactly
        // one note in the database.
        editor.pause().stop();
        CallsTestSupport.waitFor(() -> db.getAllNotes().size() == 1);

        // Tapping the note opens it with its text; the change is kept.
        backToList(list, 1);
        ListView notes = notebook.findViewById(R.id.av_);
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        editor = Robolectric.buildActivity(NotebookEditorActivity.class, shadowOf(notebook).getNextStartedActivity()).setup();
        EditText text = editor.get().findViewById(R.id.av6);
        // The editor fills its text from the stored note; the wait must pass before the edit, or
        // the loaded text could replace it.
        CallsTestSupport.waitFor(() -> "Buy milk".equals(text.getText().toString()));
        text.setText("Buy oat milk");
        editor.pause().stop();
        assertEquals("Buy oat milk", db.getAllNotes().get(0).getContent());

        // A long press starts the selection; the checked note is deleted once the card is confirmed.
        backToList(list, 1);
        View row = notes.getAdapter().getView(0, null, notes);
        // The long-click listener is called directly to start selection mode; the click that
        // follows checks that same row.
        notes.getOnItemLongClickListener().onItemLongClick(notes, row, 0, 0);
        notes.performItemClick(row, 0, 0);
        View delete = notebook.findViewById(R.id.avb);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The dialog's button is found by its text R.string.ym in the newest dialog's window and
        // clicked to confirm the deletion.
        LauncherTestApps.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ym)).performClick();
        CallsTestSupport.waitFor(() -> db.getAllNotes().isEmpty());
        backToList(list, 0);
        assertTrue(notes.getAdapter().isEmpty());
    }
}
