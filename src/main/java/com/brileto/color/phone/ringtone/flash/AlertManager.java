package com.brileto.color.phone.ringtone.flash;

/**
 * The launcher's alerts shown over the desktop.
 */
public class AlertManager {
    /** Takes the alert off the screen. */
    public void removeAlert(boolean animate, DismissibleAlert alert) {
        alert.onHide();
        alert.removeFromParent(animate);
    }
}
