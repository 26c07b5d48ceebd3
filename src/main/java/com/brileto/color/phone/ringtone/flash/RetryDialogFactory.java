/*
 * The guide entry travels in the fragment's argument bundle, not in a field, so the Android
 * framework restores it when it recreates the dialog. create() stores the entry, and
 * onCreateDialog reads it back. The positive button then hands the entry to
 * ResolverManager.request, which records it and starts the system's home-role or home-settings
 * screen.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Builds the "set as default again" dialog of the retry tip: its button asks again to make this
 * launcher the home app, recording the given guide entry.
 */
public class RetryDialogFactory {
    /**
     * This key is written by create() and read in onCreateDialog, so both must use the same value.
     */
    private static final String EXTRA_ENTRY = "guide_entry";

    public static DialogFragment create(ResolverManager.GuideEntry entry) {
        RetryDialog dialog = new RetryDialog();
        Bundle args = new Bundle();
        // GuideEntry is an enum, so it can be stored as a Serializable.
        args.putSerializable(EXTRA_ENTRY, entry);
        dialog.setArguments(args);
        return dialog;
    }

    public static class RetryDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The fragment must be made through create(); otherwise getArguments() gives null
            // here.
            final ResolverManager.GuideEntry entry =
                    (ResolverManager.GuideEntry) getArguments().getSerializable(EXTRA_ENTRY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.launcher_set_default_lost)
                    .setPositiveButton(R.string.a90, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the host activity is not a Launcher, launcher is null, and
                            // request falls back to the app context with FLAG_ACTIVITY_NEW_TASK.
                            Launcher launcher = getActivity() instanceof Launcher ? (Launcher) getActivity() : null;
                            ResolverManager.getInstance().request(new Launcher.SetDefaultRequest(launcher, false), entry);
                        }
                    })
                    .setNegativeButton(R.string.launcher_set_default_later, null)
                    .create();
        }
    }
}
