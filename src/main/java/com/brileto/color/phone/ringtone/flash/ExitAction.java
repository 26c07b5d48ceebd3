package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/** The "leave" choice of an exit confirmation: closes the screen. */
public class ExitAction implements Runnable {
    private final Activity activity;

    public ExitAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
