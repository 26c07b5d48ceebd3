/*
 * List entry carrying only a count, reporting view-type code 0.
 */
package com.brileto.color.phone.ringtone.flash;

public class SpacerItem implements ListItem {
    public int count;

    public SpacerItem(int count) {
        this.count = count;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
