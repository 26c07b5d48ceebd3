/*
 * Shows a short toast from any thread, always on the main looper. The resource and showToast
 * overloads all end in show(CharSequence).
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread.
 */
public class ToastUtils {
    public static void show(final CharSequence text) {
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppConfig.appContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once. Other threads post it to a main-looper
        // Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void show(int textResId) {
        // getText keeps any styling in the string resource.
        show(AppConfig.appContext().getText(textResId));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int textResId) {
        show(textResId);
    }
}
