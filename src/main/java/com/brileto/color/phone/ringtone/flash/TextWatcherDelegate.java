/*
 * Forwards Android TextWatcher events to a TextChangeCallback until clearListener is called, after
 * which each event is dropped.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherDelegate implements TextWatcher{

    /**
     * May be null from the constructor or after clearListener, so each callback checks it.
     */
    private TextChangeCallback listener;

    public TextWatcherDelegate(TextChangeCallback listener) {
        this.listener = listener;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(listener != null) {
            listener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(listener != null) {
            listener.afterTextChanged(s);
        }
    }

    /**
     * Does not unregister this watcher; events keep arriving and are ignored.
     */
    public void clearListener() {
        listener = null;
    }
}
