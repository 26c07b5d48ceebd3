/*
 * Mirrors the three TextWatcher callbacks so a listener can receive them through
 * TextWatcherDelegate.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.Editable;

public interface TextChangeCallback {
    void beforeTextChanged(CharSequence s, int start, int count, int after);
    void onTextChanged(CharSequence s, int start, int before, int count);
    void afterTextChanged(Editable s);

}
