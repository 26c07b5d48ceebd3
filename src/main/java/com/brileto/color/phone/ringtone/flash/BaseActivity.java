package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's activities: sets up the status bar on create (subclasses colour it in
 * setupStatusBar) and a toolbar as the action bar whose up arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
    }

    /** Called from onCreate; the default leaves the theme's status bar. */
    protected void setupStatusBar() {
    }

    /** Uses the toolbar as the action bar, with an up arrow. */
    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private android.app.Dialog managedDialog;

    /** Shows the dialog and closes it with the screen. */
    public void showManagedDialog(android.app.Dialog dialog) {
        if (managedDialog != null && managedDialog.isShowing()) {
            managedDialog.dismiss();
        }
        managedDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (managedDialog != null && managedDialog.isShowing()) {
            managedDialog.dismiss();
        }
        managedDialog = null;
        super.onDestroy();
    }
}
