package com.brileto.color.phone.ringtone.flash;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments: a support-library DialogFragment whose subclasses build
 * their dialog in onCreateDialog and are shown through a FragmentManager.
 */
public class BaseDialogFragment extends DialogFragment {
}
