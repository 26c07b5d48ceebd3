package com.brileto.color.phone.ringtone.flash;

/** Remembers the item of the drag under way and when it started. */
public class DragItemTracker {

    private Object item;
    private long startTime;

    public void track(Object dragInfo) {
        item = dragInfo;
        startTime = System.currentTimeMillis();
    }
}
