/*
 * Callback that receives an integer index. The wheel's selected-item runnable passes it the
 * wheel's current item.
 */
package com.brileto.color.phone.ringtone.flash;

public interface IndexChangeListener {

    void onIndexChanged(int index);

}
