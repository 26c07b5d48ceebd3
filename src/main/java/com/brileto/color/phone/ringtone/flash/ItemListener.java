/*
 * Callbacks for a changed or a selected item, each identified by theme id.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ItemListener {
    void onItemChanged(String themeId);
    void onItemSelected(String themeId);
}
