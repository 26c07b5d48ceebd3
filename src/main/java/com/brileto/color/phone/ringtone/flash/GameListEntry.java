/*
 * Pairs a view type, which the adapters report from getItemViewType and the factory switches on,
 * with an untyped payload; there are no setters for either.
 */
package com.brileto.color.phone.ringtone.flash;

public class GameListEntry {
    private int viewType;
    private Object payload;

    public GameListEntry(int viewType, Object payload) {
        this.viewType = viewType;
        this.payload = payload;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getPayload() {
        return payload;
    }
}
