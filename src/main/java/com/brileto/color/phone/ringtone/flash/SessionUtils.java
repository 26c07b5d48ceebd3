/*
 * Relays activity starts and stops to a content provider at "<package>.acb_ads_common" through
 * ProviderUtils.call, naming the method to run. For stops, it also passes whether back was pressed
 * in a bundle. Both calls are posted to the background handler, so the provider call never runs on
 * the caller's thread. The context is read only when the task runs, so AppLifecycle must have its
 * context by then.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class SessionUtils {
    private static final String TAG = "CommonSessionUtils";

    public static Uri getSessionUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acb_ads_common");
    }

    public static void notifyActivityStart(final Activity activity) {
        AppExecutors2.getInstance().backgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AdLogger.i(TAG, "--------- onActivityStart() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
                Context context = AppLifecycle.getAppContext();
                ProviderUtils.call(context, getSessionUri(context), "METHOD_ON_ACTIVITY_START", null, null);
                AdLogger.i(TAG, "--------- onActivityStart() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }

    public static void notifyActivityStop(final Activity activity, final boolean isBackPressed) {
        AppExecutors2.getInstance().backgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                AdLogger.i(TAG, "--------- onActivityStop() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
                Bundle extra = new Bundle();
                // The back-press flag travels as the boolean extra EXTRA_IS_BACK_PRESSED; the
                // start call sends no extras.
                extra.putBoolean("EXTRA_IS_BACK_PRESSED", isBackPressed);
                Context context = AppLifecycle.getAppContext();
                ProviderUtils.call(context, getSessionUri(context), "METHOD_ON_ACTIVITY_STOP", null, extra);
                AdLogger.i(TAG, "--------- onActivityStop() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
            }
        });
    }
}
