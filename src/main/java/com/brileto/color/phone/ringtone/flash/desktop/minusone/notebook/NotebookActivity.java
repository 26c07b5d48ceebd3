/*
 * Lists all notes and lets the user open, create and delete several at once. onCreate sets up the
 * toolbar and add button; loadNotes then reads and sorts the notes on a background thread, and
 * setupList attaches the adapter and listeners on the main thread. A long press enters selection
 * mode, where taps toggle checks and show the delete icon. The delete icon opens a CallerTipDialog
 * configured with the delete action and the checked count. After deleting, and on every resume,
 * refreshNotes re-reads the notes after a delay and leaves selection mode.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.CallerTipDialog;
import com.brileto.color.phone.ringtone.flash.Note;
import com.brileto.color.phone.ringtone.flash.NotebookDatabase;
import com.brileto.color.phone.ringtone.flash.NoteListAdapter;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ActionBarStyler;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class NotebookActivity extends BaseActivity2 {

    private List<Note> notes;
    private NotebookDatabase noteRepository;
    private ListView notesList;
    private NoteListAdapter notesAdapter;
    /**
     * True between a long press and exitSelectionMode; it decides whether a tap opens a note or
     * toggles its check.
     */
    private boolean inSelectionMode;
    /**
     * Taken from the list on taps in selection mode; read by the delete button and by
     * deleteSelectedNotes.
     */
    private SparseBooleanArray checkedPositions;
    private ImageView deleteButton;
    private ImageView addButton;
    private Runnable deleteAction = null;
    private CallerTipDialog actionMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ne);

        Toolbar toolbar = (Toolbar) ViewUtils.findById(this, R.id.hi).findViewById(R.id.l2);
        notesList = (ListView) findViewById(R.id.av_);
        deleteButton = (ImageView) toolbar.findViewById(R.id.avb);

        addButton = (ImageView) findViewById(R.id.ava);

        setSupportActionBar(toolbar);

        ActionBarStyler.styleToolbar(this, "Notes List", ContextCompat.getColor(this, R.color.l0), -1, true);

        SystemBarUtils.setLightStatusBar(this);
        if (FeatureFlags2.ATLEAST_LOLLIPOP) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dn));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        addButton.setOnClickListener(view -> {
            startActivity(new Intent(this, NotebookEditorActivity.class));
            Analytics.logEvent("B1Screen_Notes_New_From", "new_from", "list_new_icon");
        });

        loadNotes();
    }

    private void loadNotes() {
        noteRepository = new NotebookDatabase(this);

        ThreadUtils.runInBackground(() -> {
            notes = noteRepository.getAllNotes();
            // Sorted by Note's own ordering, and the same list is handed to the adapter, so
            // positions in notes match rows.
            Collections.sort(notes);

            ThreadUtils.runOnMainThread(() -> setupList());
        });
    }

    private void setupList() {
        notesAdapter = new NoteListAdapter(notes, NotebookActivity.this);
        notesList.setAdapter(notesAdapter);
        notesList.setOnItemClickListener((parent, view, position, id) -> {
            if (!inSelectionMode) {
                Intent intent = new Intent(NotebookActivity.this, NotebookEditorActivity.class);
                intent.putExtra("NoteId", notes.get(position).getNoteId());
                startActivity(intent);
            } else {
                // Entries can hold false, so the loop tests each value rather than relying on the
                // size.
                checkedPositions = notesList.getCheckedItemPositions();
                boolean hasCheckedItem = false;
                for (int i = 0; i < checkedPositions.size(); i++) {
                    int key = checkedPositions.keyAt(i);
                    if (checkedPositions.get(key)) {
                        hasCheckedItem = true;
                    }
                }
                if (null != deleteButton) {
                    if (hasCheckedItem) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        notesList.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!inSelectionMode) {
                inSelectionMode = true;
                notesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                notesAdapter.setShowIcon(true);
                notesAdapter.notifyDataSetChanged();

                addButton.setVisibility(View.GONE);

            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        });

        deleteButton.setOnClickListener((v) -> {
            // The action is built once and reused for every dialog; it deletes the checked notes
            // and then reloads the list.
            if (deleteAction == null) {
                deleteAction = () -> {
                    deleteSelectedNotes();
                    refreshNotes();
                };
            }
            int selectedCount = 0;
            // Example: rows 0 and 2 checked and row 1 unchecked give a count of 2.
            for (int i = 0; i < checkedPositions.size(); i++) {
                int key = checkedPositions.keyAt(i);
                if (checkedPositions.get(key)) {
                    selectedCount++;
                }
            }
            if (actionMenu == null) {
                actionMenu = new CallerTipDialog(NotebookActivity.this);
            }
            actionMenu.configure(deleteAction, selectedCount);
            actionMenu.show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also picks up notes created or edited in NotebookEditorActivity.
        refreshNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != actionMenu) {
            // Drops the dialog's callback and closes it when the screen is hidden; the next delete
            // tap calls configure again with the action.
            actionMenu.clearCallback();
            actionMenu.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteSelectedNotes() {
        for (int i = 0; i < checkedPositions.size(); i++) {
            int key = checkedPositions.keyAt(i);

            // Each delete is its own background task that calls notes.get(position) when it runs,
            // using the position captured here.
            if (checkedPositions.get(key)) {
                int position = key;
                ThreadUtils.runInBackground(() -> noteRepository.deleteNote(notes.get(position)));
            }
        }
        // Clearing immediately leaves no checked entries for a second tap on delete.
        checkedPositions.clear();
    }

    private void refreshNotes() {
        // The 500 ms delay is the only thing between the deletes queued in deleteSelectedNotes and
        // this re-read; they are separate background tasks with no other ordering. The adapter
        // update and exitSelectionMode then run on the main thread.
        new Handler().postDelayed(() -> ThreadUtils.runInBackground(() -> {
            notes = noteRepository.getAllNotes();
            Collections.sort(notes);

            ThreadUtils.runOnMainThread(() -> {
                notesAdapter.setNotes(notes);
                notesAdapter.notifyDataSetChanged();
                exitSelectionMode();
            });
        }), 500);

    }


    /**
     * Restores the normal state: no choices, taps open notes, check icons hidden, add button shown
     * and delete icon hidden.
     */
    private void exitSelectionMode() {
        inSelectionMode = false;
        notesList.clearChoices();
        notesList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        notesAdapter.setShowIcon(false);
        notesAdapter.notifyDataSetChanged();

        addButton.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves that mode; otherwise it closes the screen.
        if (inSelectionMode) {
            exitSelectionMode();
            if (null != checkedPositions) {
                checkedPositions.clear();
            }
        } else {
            super.onBackPressed();
        }
    }
}
