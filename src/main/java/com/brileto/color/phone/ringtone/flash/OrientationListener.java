package com.brileto.color.phone.ringtone.flash;

/** Told by OrientationReceiver when the screen's orientation changed. */
interface OrientationListener {
    void onOrientationChanged();
}
