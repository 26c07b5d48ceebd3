/*
 * List entry holding a single URL string, reporting view-type code 30.
 */
package com.brileto.color.phone.ringtone.flash;

public class LinkItem implements ListItem {
    public String url;

    public LinkItem(String url) {
        this.url = url;
    }

    @Override
    public int getViewType() {
        return 30;
    }
}
