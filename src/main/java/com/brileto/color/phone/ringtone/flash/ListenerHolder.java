/*
 * Process-wide holder of a single ItemListener. The nested Holder class creates the instance on
 * the first getInstance call, and setListener replaces any earlier listener.
 */
package com.brileto.color.phone.ringtone.flash;

public class ListenerHolder {
    private ItemListener listener;

    private ListenerHolder() {
    }

    public static ListenerHolder getInstance() {
        return Holder.instance;
    }

    public ItemListener getListener() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    static class Holder {
        private static final ListenerHolder instance = new ListenerHolder();
    }
}
