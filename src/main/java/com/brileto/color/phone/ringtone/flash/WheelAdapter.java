package com.brileto.color.phone.ringtone.flash;

/**
 * The items of a wheel picker: how many, the item at an index and the index of an item.
 */
public interface WheelAdapter {

    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
