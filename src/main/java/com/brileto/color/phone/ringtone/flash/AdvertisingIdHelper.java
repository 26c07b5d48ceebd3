/*
 * Looks up the device's advertising ID away from the calling thread and reports it through a
 * two-method callback. fetchAdvertisingId starts a new thread that runs requestAdvertisingId, so
 * onSuccess and onError are called on that worker thread, not on the caller's thread.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {
    public static void fetchAdvertisingId(final Context context, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAdvertisingId(context, callback);
            }
        }).start();
    }

    private static void requestAdvertisingId(Context context, Callback callback) {
        AdvertisingIdClient.Info adInfo;
        try {
            // This is a blocking call into Google Play services, which the library does not allow
            // on the main thread; running it on the worker thread keeps it off the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            callback.onError(new Exception(e));
            return;
        } catch (GooglePlayServicesNotAvailableException e) {
            callback.onError(new Exception(e));
            return;
        } catch (GooglePlayServicesRepairableException e) {
            // Only this case also prints the stack trace. Each checked failure is wrapped in a
            // plain Exception and ends the method, so onSuccess is not called after an error.
            e.printStackTrace();
            callback.onError(new Exception(e));
            return;
        }
        // A null info is reported as an error rather than passing a null ID to onSuccess.
        if (null != adInfo) {
            callback.onSuccess(adInfo.getId());

        } else {
            callback.onError(new Exception("Failed to get gaid."));
        }
    }

    public interface Callback {
        void onSuccess(String gaid);

        void onError(Exception e);
    }
}
