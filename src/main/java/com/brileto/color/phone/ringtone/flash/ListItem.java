/*
 * Contract for list entries: each reports an int code that selects its view type.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ListItem {
    int getViewType();
}
