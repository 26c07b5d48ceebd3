package com.brileto.color.phone.ringtone.flash;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Shows a dialog fragment over the screen that holds the view, unless that screen is closing. */
public class ShowDialogTask implements Runnable {
    private final View view;
    private final DialogFragment dialog;

    public ShowDialogTask(View view, DialogFragment dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        FragmentActivity activity = (FragmentActivity) view.getContext();
        if (activity.isFinishing()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
    }
}
