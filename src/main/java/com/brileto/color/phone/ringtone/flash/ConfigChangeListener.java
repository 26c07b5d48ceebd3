package com.brileto.color.phone.ringtone.flash;

/**
 * Told when the remote config has new values.
 */
public interface ConfigChangeListener {
    void onConfigChanged();
}
