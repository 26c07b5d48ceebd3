package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * Base of the app's small dialog-like screens. When the screen stops, dismissDialogIfNeeded is
 * called so that a subclass can drop a dialog that would otherwise outlive it.
 */
public abstract class BaseActivity3 extends Activity {

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialogIfNeeded();
    }

    /** Subclasses that hold a dialog dismiss it here; this screen itself holds none. */
    public void dismissDialogIfNeeded() {
    }
}
