package com.brileto.color.phone.ringtone.flash;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery-low tip: shown as soon as it is made. "Save battery" runs the first action, "Later"
 * the second, and closing the tip in any way runs the third.
 */
public class BatteryLowTipDialog {

    private static final List<AlertDialog> showing = new ArrayList<>();

    private final AlertDialog dialog;

    public BatteryLowTipDialog(Context context, final Runnable onSave, final Runnable onLater, final Runnable onDismiss) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tools_battery_low_title)
                .setMessage(context.getString(R.string.tools_battery_low_message, BatteryStatus.getInstance().getLevel()))
                .setPositiveButton(R.string.tools_battery_low_save, (d, which) -> onSave.run())
                .setNegativeButton(R.string.tools_battery_low_later, (d, which) -> onLater.run())
                .create();
        dialog.setOnDismissListener(d -> {
            showing.remove(dialog);
            onDismiss.run();
        });
        showing.add(dialog);
        dialog.show();
    }

    public static void dismissAll() {
        for (AlertDialog d : new ArrayList<>(showing)) {
            d.dismiss();
        }
    }
}
