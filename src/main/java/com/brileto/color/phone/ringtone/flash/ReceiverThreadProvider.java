/*
 * Lazily starts one shared HandlerThread on first request and returns it afterwards; the method
 * lock stops concurrent first calls from creating two.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.HandlerThread;

public class ReceiverThreadProvider {

    private static HandlerThread thread;

    public static synchronized HandlerThread getThread() {
        if (thread == null) {
            thread = new HandlerThread("device ReceiverThread");
            thread.start();
        }

        return thread;
    }
}
