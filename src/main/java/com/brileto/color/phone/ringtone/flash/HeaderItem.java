/*
 * List entry holding one plain header text; its view-type code is 10.
 */
package com.brileto.color.phone.ringtone.flash;

public class HeaderItem implements ListItem {
    public String text;

    public HeaderItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 10;
    }
}
