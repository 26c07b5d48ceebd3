package com.brileto.color.phone.ringtone.flash.customize;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brileto.color.phone.ringtone.flash.ThemeManager;
import com.themelab.launcher.ICustomizeService;

/**
 * The service that the theme and wallpaper screens bind to (action = this class's name). Applying
 * a theme makes it the current theme and announces the reload
 * ({@link ThemeManager#applyTheme}); preparing a wallpaper records that the next wallpaper
 * change comes from the app itself.
 */
public class CustomizeService extends Service {

    public static final String PREFS = "customize_service";
    public static final String KEY_WALLPAPER_PREPARED_TIME = "wallpaper_prepared_time";

    private final ICustomizeService.Stub binder = new ICustomizeService.Stub() {
        @Override
        public void applyTheme(String packageName) {
            ThemeManager.getInstance().applyTheme(CustomizeService.this, packageName);
        }

        @Override
        public void prepareSetWallpaper() {
            getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_WALLPAPER_PREPARED_TIME, System.currentTimeMillis()).apply();
        }

        @Override
        public String getCurrentThemePackage() {
            return ThemeManager.getInstance().getCurrentThemePackage();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
