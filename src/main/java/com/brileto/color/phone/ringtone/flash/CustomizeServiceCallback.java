/*
 * Callback type that hands an ICustomizeService instance to its implementer.
 */
package com.brileto.color.phone.ringtone.flash;

import com.themelab.launcher.ICustomizeService;

public interface CustomizeServiceCallback {
    void accept(ICustomizeService service);
}
