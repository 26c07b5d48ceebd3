package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context wrapper around the launcher activity; getBaseContext gives the launcher back.
 */
public class LauncherContext extends ContextWrapper {

    public LauncherContext(Context launcher) {
        super(launcher);
    }
}
