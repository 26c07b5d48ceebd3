/*
 * Abstraction that returns an ICustomizeService to callers through getService.
 */
package com.brileto.color.phone.ringtone.flash;

import com.themelab.launcher.ICustomizeService;

public interface CustomizeServiceProvider {
    ICustomizeService getService();
}
