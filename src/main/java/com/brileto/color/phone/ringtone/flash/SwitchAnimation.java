/*
 * Contract for swapping one child of an ad host for another and calling swapCallBack when the swap
 * is done.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

interface SwitchAnimation {
    void animateSwitch(AdHostView selfView, View outView, View inView, Runnable swapCallBack);
}
