/*
 * Install states that a theme row's action button switches between.
 */
package com.brileto.color.phone.ringtone.flash;

public enum ThemeApplyState {
    APPLIED,
    APPLY,
    DOWNLOAD,
}
