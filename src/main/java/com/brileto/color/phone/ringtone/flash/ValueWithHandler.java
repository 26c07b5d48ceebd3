/*
 * Pairs a public value with a Handler, storing whatever HandlerUtil.getValidHandler returns for
 * the given one.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

public class ValueWithHandler<T> {

    public T value;

    public Handler handler;

    public ValueWithHandler(T v, Handler h) {
        value = v;
        handler = HandlerUtil.getValidHandler(h);
    }
}
