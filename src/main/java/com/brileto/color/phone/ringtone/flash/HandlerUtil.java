package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives callbacks a handler to run on: the caller's own, else one on the calling thread's looper,
 * else one on the main looper.
 */
public class HandlerUtil {

    public static Handler getValidHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}
