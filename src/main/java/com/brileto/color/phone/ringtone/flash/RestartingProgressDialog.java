package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Progress dialog shown while the app is restarting.
 */
public class RestartingProgressDialog extends BaseDialogFragment {
    /**
     * Creates a new {@link RestartingProgressDialog} and shows it safely.
     */
    public static RestartingProgressDialog newInstance(FragmentManager fm) {
        // Creation and showing happen together. The returned dialog is not shown when fm.isStateSaved()
        // returns true.
        RestartingProgressDialog dialog = new RestartingProgressDialog();
        dialog.showSafely(fm, "RestartingAppProgressDialog");
        return dialog;
    }

    /**
     * Shows the dialog unless {@code fm.isStateSaved()} returns true.
     *
     * @param fm  The fragment manager to display the dialog on
     * @param tag Set the tag for the dialog
     */
    public void showSafely(FragmentManager fm, String tag) {
        if (!fm.isStateSaved()) {
            show(fm, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the builder supplies the dialog's container.
        View content = View.inflate(getContext(), R.layout.kp, null);

        return new BaseDialog2.Builder(getContext())
                .setView(content)
                .create();
    }
}
