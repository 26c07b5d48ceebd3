/*
 * List entry holding a PromoBar setting and an enabled flag read through isEnabled, reporting
 * view-type code 5.
 */
package com.brileto.color.phone.ringtone.flash;

public class ToggleItem2 implements ListItem {
    private boolean enabled;
    public PromoBar setting;

    @Override
    public int getViewType() {
        return 5;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
