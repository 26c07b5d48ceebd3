package com.brileto.color.phone.ringtone.flash;

/**
 * One row of a list adapter: the data it shows and its view type.
 */
public class ItemData<T> {
    private final T data;
    private final int viewType;

    public ItemData(T data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public T getData() {
        return data;
    }

    /** The data the row was made from (the same object as getData). */
    public T getSource() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }
}
