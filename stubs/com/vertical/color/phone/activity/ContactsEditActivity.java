// Stand-in for com.vertical.color.phone.activity.ContactsEditActivity of the colour call screen
// library (not in the first commit): lists the contacts that have their own call theme; "Edit"
// lets the user pick some and remove their theme.
package com.vertical.color.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.ContactEntry;
import com.brileto.color.phone.ringtone.flash.ContactItem;
import com.brileto.color.phone.ringtone.flash.ContactRepository;
import com.brileto.color.phone.ringtone.flash.ContactThemeActivity;
import com.brileto.color.phone.ringtone.flash.ThemeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsEditActivity extends ContactThemeActivity {
    private Runnable onSaved;
    private final ContactRepository.LoadListener loadListener = new ContactRepository.LoadListener() {
        @Override
        public void onLoaded() {
            showThemedContacts();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBottomVisible(false);
        ContactRepository.getInstance().addListener(loadListener);
    }

    private void showThemedContacts() {
        setContacts(new ArrayList<>(ContactRepository.getInstance().getContacts(true)));
        setBottomVisible(false);
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    protected void onConfirmButtonReady(Button confirmButton) {
        confirmButton.setText("Remove theme");
        confirmButton.setEnabled(false);
    }

    @Override
    protected void onActionBarReady(final TextView actionBarOption) {
        actionBarOption.setText("Edit");
        actionBarOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottom();
                actionBarOption.setText(isBottomVisible() ? "Cancel" : "Edit");
            }
        });
    }

    @Override
    protected void onContactsConfirmed(List<ContactItem> contacts) {
        List<ContactEntry> entries = new ArrayList<>();
        for (ContactItem item : contacts) {
            if (item.isSelected()) {
                entries.addAll(ContactEntry.createEntries(item, ThemeDbHelper.Action.DELETE));
                item.setThemeId(-1);
                item.setSelected(false);
            }
        }
        ContactRepository.getInstance().markFilterDirty();
        onSaved = new Runnable() {
            @Override
            public void run() {
                showThemedContacts();
            }
        };
        ContactRepository.getInstance().saveChanges(entries, onSaved);
    }

    @Override
    protected void onDestroy() {
        ContactRepository.getInstance().removeListener(loadListener);
        super.onDestroy();
    }
}
