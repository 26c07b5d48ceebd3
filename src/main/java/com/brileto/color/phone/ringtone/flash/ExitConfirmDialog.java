package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Asks before leaving a game that still has plays today: "stay" runs the first action, "leave" the
 * second.
 */
public class ExitConfirmDialog {
    private final AlertDialog dialog;

    public ExitConfirmDialog(Activity activity, Runnable stayAction, Runnable leaveAction, int playsLeft) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.lucky_draw_exit_message, playsLeft))
                .setPositiveButton(R.string.lucky_draw_exit_stay, (d, which) -> stayAction.run())
                .setNegativeButton(R.string.lucky_draw_exit_leave, (d, which) -> leaveAction.run())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
