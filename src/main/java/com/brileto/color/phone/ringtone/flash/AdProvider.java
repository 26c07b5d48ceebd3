/*
 * Generic holder for a key fixed at construction, a mutable width and height, and a value of type
 * T. Subclasses create it through the protected constructor. VideoAdConfig reads a provider's
 * width as its duration and its height as its countdown.
 */
package com.brileto.color.phone.ringtone.flash;

public abstract class AdProvider<T> {
    private T value;
     protected int width;
    protected final String key;
    protected int height;

    public String getKey() {
        return this.key;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setValue(final T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    protected AdProvider(final String key) {
        this.key = key;
    }
}
