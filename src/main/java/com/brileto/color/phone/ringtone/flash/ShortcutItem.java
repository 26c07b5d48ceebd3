/*
 * List entry wrapping an AdHostView, reporting view-type code 40.
 */
package com.brileto.color.phone.ringtone.flash;

public class ShortcutItem implements ListItem {
    public AdHostView content;

    @Override
    public int getViewType() {
        return 40;
    }
}
