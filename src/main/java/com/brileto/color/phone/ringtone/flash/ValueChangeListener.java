/*
 * Callback that receives a changed value as an Object. AnimatedViewRemover passes itself after it
 * has removed its view.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ValueChangeListener {

    void onValueChanged(Object value);

}
