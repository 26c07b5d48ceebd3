/*
 * Started service whose only job is to ask the wallpaper engine provider to preload each time a
 * start command arrives; callers use start(), and binding yields no interface.
 */
package com.brileto.color.phone.ringtone.flash.livewallpaper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brileto.color.phone.ringtone.flash.ErrorReporter;
import com.brileto.color.phone.ringtone.flash.WallpaperEngineProvider;

public class WallpaperPreloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context c) {
        try {
            c.startService(new Intent(c, WallpaperPreloadService.class));
        } catch (IllegalStateException e) {
            // startService can throw IllegalStateException when the app is not allowed to start
            // services at that moment; the failure is reported instead of reaching the caller.
            ErrorReporter.getInstance().report(new IllegalStateException("WallpaperPreloadService"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WallpaperEngineProvider.getInstance().preload();
        // The return value comes from the base Service, so restart behavior is the framework
        // default.
        return super.onStartCommand(intent, flags, startId);
    }
}
