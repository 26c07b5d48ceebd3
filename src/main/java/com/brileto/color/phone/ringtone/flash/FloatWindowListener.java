package com.brileto.color.phone.ringtone.flash;

/** Told when a float window view has finished showing or dismissing. */
public interface FloatWindowListener {
    void onShown();

    void onDismissed();
}
