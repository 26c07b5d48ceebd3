package com.brileto.color.phone.ringtone.flash;

import java.util.Arrays;

/**
 * A widget that holds a growable list of child widgets.
 */
public class ItemList extends br {

    protected br[] items = new br[4];
    protected int count = 0;

    public void add(br widget) {
        // When full, capacity doubles: 4, then 8, then 16.
        if (count + 1 > items.length) {
            items = Arrays.copyOf(items, items.length * 2);
        }
        items[count] = widget;
        count = count + 1;
    }

    public void clear() {
        // Only the count is reset. Earlier references stay in the array until overwritten.
        count = 0;
    }
}
