// Stand-in for com.vertical.color.phone.activity.ContactsSelectActivity of the colour call screen
// library (not in the first commit): picks contacts and gives them the theme passed in
// "contact_theme", stored per number through the app's ContactRepository.
package com.vertical.color.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.AppComponent;
import com.brileto.color.phone.ringtone.flash.ContactEntry;
import com.brileto.color.phone.ringtone.flash.ContactItem;
import com.brileto.color.phone.ringtone.flash.ContactRepository;
import com.brileto.color.phone.ringtone.flash.ContactTheme;
import com.brileto.color.phone.ringtone.flash.ContactThemeActivity;
import com.brileto.color.phone.ringtone.flash.ThemeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectActivity extends ContactThemeActivity {
    private ContactTheme theme;
    private Runnable onSaved;
    private final ContactRepository.LoadListener loadListener = new ContactRepository.LoadListener() {
        @Override
        public void onLoaded() {
            setContacts(ContactRepository.getInstance().getContacts(false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        theme = (ContactTheme) getIntent().getSerializableExtra("contact_theme");
        super.onCreate(savedInstanceState);
        ContactRepository.getInstance().addListener(loadListener);
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    protected void onConfirmButtonReady(Button confirmButton) {
        confirmButton.setText("Confirm");
        confirmButton.setEnabled(false);
    }

    @Override
    protected void onActionBarReady(TextView actionBarOption) {
        actionBarOption.setText(theme != null ? theme.getTitle() : "");
    }

    @Override
    protected void onContactsConfirmed(List<ContactItem> contacts) {
        if (theme == null) {
            finish();
            return;
        }
        List<ContactEntry> entries = new ArrayList<>();
        for (ContactItem item : contacts) {
            if (!item.isSelected()) {
                continue;
            }
            // A contact that has a theme row already is updated; others get a new row.
            ThemeDbHelper.Action action = item.getThemeId() > 0 ? ThemeDbHelper.Action.UPDATE
                    : ThemeDbHelper.Action.INSERT;
            item.setThemeId(theme.getId());
            entries.addAll(ContactEntry.createEntries(item, action));
        }
        ContactRepository.getInstance().markFilterDirty();
        onSaved = new Runnable() {
            @Override
            public void run() {
                AppComponent.ClickListener l = AppComponent.getListManager().getClickListener();
                if (l != null) {
                    l.onSetSuccess("contact");
                }
                Toast.makeText(ContactsSelectActivity.this, "Theme set", Toast.LENGTH_SHORT).show();
                finish();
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
