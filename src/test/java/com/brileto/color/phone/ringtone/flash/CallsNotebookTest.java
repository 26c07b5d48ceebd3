package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook.NotebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The minus-one notes list: a saved note is listed by its first line.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsNotebookTest {

    @Test
    public void savedNoteIsListedByItsFirstLine() throws Exception {
        CallsTestSupport.app();
        Note note = new Note();
        note.setNoteId("n1");
        note.setContent("Buy milk\nEggs");
        note.setCreateTime(System.currentTimeMillis());
        note.setEditTime(System.currentTimeMillis());
        new NotebookDatabase(CallsTestSupport.app()).insertNote(note);

        Activity notebook = Robolectric.buildActivity(NotebookActivity.class).setup().get();
        final ListView list = notebook.findViewById(R.id.av_);
        CallsTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.av7);
        assertEquals("Buy milk", title.getText().toString());
    }
}
