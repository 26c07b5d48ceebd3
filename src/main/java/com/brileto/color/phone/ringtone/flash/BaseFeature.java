package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.ViewGroup;

import com.bravoria.call.activity.RequestPermissionsActivity;

/**
 * The app's configuration of the colour call screen, given to
 * {@link AppComponent#setScreenFlashFeature}: default theme, per-number theme interceptor, theme
 * page, permission and analytics callbacks, notification service and the footer badge.
 */
public abstract class BaseFeature {

    public abstract int getDefaultTheme();

    public abstract void onCreateFeature();

    public abstract void onAttachContext(Context base);

    public abstract boolean isFloatingDisabled();

    public abstract AppComponent.ThemeIdResolver getInterceptor();

    public abstract ThemePageProvider getActivityCallback();

    public abstract AppInitializer getAppInitializer();

    public abstract RequestPermissionsActivity.PermissionListener getPermissionListener();

    public abstract RequestPermissionsActivity.AccessGuideListener getAccessGuide();

    public abstract boolean isPermissionCheckEnabled();

    public abstract NotificationHelper getNotificationHelper();

    public abstract Class getNotificationServiceClass();

    public abstract void onSettingsTurned();

    public abstract void onSettingsClicked();

    public abstract void showBadge(ViewGroup container);

    public abstract void hideBadge();
}
