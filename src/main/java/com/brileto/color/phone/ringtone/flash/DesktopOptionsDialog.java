/*
 * Shows a one-item checkbox dialog for the desktop home page; each toggle is written to AppConfig
 * at once, so the OK button only closes the dialog and nothing is kept on cancel.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;

/** Desktop settings' options: whether the desktop keeps a home page (AppConfig). */
public class DesktopOptionsDialog {
    private final Activity activity;

    public DesktopOptionsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        CharSequence[] items = {activity.getString(R.string.extras10_desktop_home_page)};
        // The item means the home page is shown, so its state is the inverse of isHomeHidden, and
        // the listener stores the inverse of isChecked back.
        boolean[] checked = {!AppConfig.isHomeHidden()};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.extras10_desktop_options)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> AppConfig.setHomeHidden(!isChecked))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
