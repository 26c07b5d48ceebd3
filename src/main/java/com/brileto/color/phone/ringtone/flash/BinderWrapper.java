/*
 * Wraps an IBinder as a BinderToken whose equals and hashCode defer to the binder, so wrappers of
 * one binder match as keys.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.IBinder;

class BinderWrapper implements BinderToken {
    private final IBinder binder;
    BinderWrapper(IBinder binder) {
        this.binder = binder;
    }
    @Override public boolean equals(Object obj) {
        return obj instanceof BinderWrapper && ((BinderWrapper) obj).binder.equals(binder);
    }
    @Override public int hashCode() {
        return binder.hashCode();
    }
}
