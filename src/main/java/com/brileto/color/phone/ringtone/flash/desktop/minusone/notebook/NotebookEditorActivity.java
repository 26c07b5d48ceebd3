/*
 * Edits one note: a new one when the intent has no "NoteId" extra, an existing one otherwise. A
 * TextWatcher sets contentChanged when an edit leaves the text different. onStop saves only then,
 * updating the note if an id is known and inserting one under a fresh UUID if not. The save menu
 * item saves unconditionally and finishes; the home button just finishes.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.Note;
import com.brileto.color.phone.ringtone.flash.NotebookDatabase;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ActionBarStyler;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;

import java.util.UUID;

public class NotebookEditorActivity extends BaseActivity2 {

    private EditText editText;
    private TextWatcher changeWatcher;
    private String noteId;
    private NotebookDatabase noteRepository;
    /**
     * Stays true once set, so every later onStop saves the current text again.
     */
    private boolean contentChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb);

        Toolbar toolbar = (Toolbar) ViewUtils.findById(this, R.id.hi).findViewById(R.id.l2);
        editText = (EditText) findViewById(R.id.av6);

        noteRepository = new NotebookDatabase(this);

        setSupportActionBar(toolbar);

        ActionBarStyler.styleToolbar(this, "Notes", ContextCompat.getColor(this, R.color.l0), -1, true);

        SystemBarUtils.setLightStatusBar(this);
        if (FeatureFlags2.ATLEAST_LOLLIPOP) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dn));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        /*
         * By using a TextWatcher, we can watch
         * when the text inside the EditText
         * changes, and gain the ability to act
         * when text is changed within the editor.
         */
        changeWatcher = new TextWatcher() {
            // Text before the current edit, compared afterwards so replacing text with the same
            // text does not count as a change.
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!previousText.equals(editable.toString())) {
                    contentChanged = true;
                }
            }
        };

        Intent initiatingIntent = getIntent();
        if (null != initiatingIntent) {
            noteId = initiatingIntent.getStringExtra("NoteId");
            if (null != noteId) {
                // The watcher is attached only after the loaded text is set, so filling the editor
                // does not mark the note changed.
                loadNote(noteId);
            } else {
                editText.addTextChangedListener(changeWatcher);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.i, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.b_2:
                if (noteId != null) {
                    // After saveNewNote sets noteId, the onStop that follows finish updates that
                    // same note if contentChanged is set, rather than inserting a second one.
                    updateNote();
                } else {
                    saveNewNote();
                }
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Buckets the character count for analytics: 0 to 9 gives "1~10", 49 gives "10~50", and 500 or
     * more gives "500+".
     */
    private void logWordCount() {
        String range;
        int length = editText.getText().toString().length();
        if (length < 10) {
            range = "1~10";
        } else if (length < 50) {
            range = "10~50";
        } else if (length < 100) {
            range = "50~100";
        } else if (length < 200) {
            range = "100~200";
        } else if (length < 500) {
            range = "200~500";
        } else {
            range = "500+";
        }
        Analytics.logEvent("B1Screen_Notes_Words", "words_number", range);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contentChanged) {
            if (null != noteId) {
                updateNote();
            } else {
                saveNewNote();
            }
            // Word count is only logged for saves made from onStop.
            this.logWordCount();
        }
    }

    /**
     * Writes on the calling thread, unlike saveNewNote, and sets no create time on the note it
     * passes.
     */
    private void updateNote() {
        long time = System.currentTimeMillis();
        String content = editText.getText().toString();
        Note note = new Note();
        note.setNoteId(noteId);
        note.setContent(content);
        note.setEditTime(time);
        noteRepository.updateNote(note);
    }

    private void saveNewNote() {
        long time = System.currentTimeMillis();
        // Keeping the new id in noteId makes later saves from this screen update rather than
        // insert.
        noteId = UUID.randomUUID().toString();
        String content = editText.getText().toString();
        Note note = new Note();
        note.setNoteId(noteId);
        note.setContent(content);
        note.setCreateTime(time);
        note.setEditTime(time);
        ThreadUtils.runInBackground(() -> noteRepository.insertNote(note));
    }

    private void loadNote(String noteId) {
        ThreadUtils.runInBackground(() -> {
            Note note = noteRepository.getNoteById(noteId);
            ThreadUtils.runOnMainThread(() -> {
                editText.setText(note.getContent());
                // Places the cursor at the end of the loaded text.
                editText.setSelection(note.getContent().length());
                editText.addTextChangedListener(changeWatcher);
            });
        });
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher before the activity is torn down.
        editText.removeTextChangedListener(changeWatcher);
        super.onDestroy();
    }
}
