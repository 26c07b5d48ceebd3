/*
 * Callback interface with a single no-argument, no-result action hook.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ActionListener{
    void onAction();
}
