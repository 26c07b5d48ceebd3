/*
 * Closes the given dialog whenever the view this listener is set on is clicked.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.view.View;

/** A click that closes the dialog. */
public class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
