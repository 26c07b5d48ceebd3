package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Desktop settings' grid choice: columns x rows of the desktop. The choice is stored as the
 * "desktop_grid" preference that the settings page shows and the desktop's grid follows.
 */
public class DesktopGridDialog {
    static final String[] GRIDS = {"4x4", "4x5", "5x5", "5x6"};

    private final Activity activity;
    private final View anchor;

    public DesktopGridDialog(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void show() {
        String current = Preferences2.getInstance(AppContextHolder.context).getString("desktop_grid", "");
        int checked = -1;
        for (int i = 0; i < GRIDS.length; i++) {
            if (GRIDS[i].equals(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.extras10_desktop_grid)
                .setSingleChoiceItems(GRIDS, checked, (dialog, which) -> {
                    Preferences2.getInstance(AppContextHolder.context).putString("desktop_grid", GRIDS[which]);
                    // The desktop is made again on the chosen grid (DeviceProfile reads it).
                    Launcher launcher = ActivityTracker.getInstance().getCreatedLauncher();
                    if (launcher != null) {
                        launcher.recreate();
                    }
                    TextView desc = activity.findViewById(R.id.sr);
                    if (desc != null) {
                        desc.setText(GRIDS[which]);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
