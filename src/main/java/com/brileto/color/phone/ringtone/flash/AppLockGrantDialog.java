/*
 * A card dialog that asks the user to grant usage access for the app lock. Its text depends on
 * whether the app lock is already enabled, which initViews reads once. The positive button runs
 * the base click handling and logs an event. It then opens the system usage-access settings, shows
 * the launcher float-window guide and registers a close-system-dialogs receiver. Only after that
 * does it run the constructor's callback. The receiver hides the guide on a home-key close and is
 * unregistered either when it first fires or when the card is detached.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class AppLockGrantDialog extends BaseCard {

    /**
     * Runs after the settings page and guide have been opened. It may be null, in which case
     * nothing runs.
     */
    private Runnable grantedCallback;

    /**
     * This is cached in initViews. Until initViews has run it is false, so the text getters pick
     * the not-enabled strings.
     */
    private boolean isAppLockEnabled;

    AppLockGrantDialog(Context context, Runnable callback) {
        super(context);
        grantedCallback = callback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        rootView.findViewById(R.id.wy).setVisibility(View.GONE);

        isAppLockEnabled = AppLockProvider.isAppLockEnabled();
    }

    @Override
    protected int getPrimaryType() {
        return 5;
    }

    @Override
    protected int getSecondaryType() {
        return 3;
    }

    @Override
    protected GuideText getPrimaryText() {
        String primaryText = getResources().getString(isAppLockEnabled
                ? R.string.fi : R.string.fk);
        TypedValue value = new TypedValue();
        // TypedValue.getFloat reinterprets the raw data as a float, so ib must be defined as a
        // plain float value and not as a dimension with units.
        getResources().getValue(R.dimen.ib, value, true);
        float primarySize = value.getFloat();
        int primaryColor = getResources().getColor(R.color.hp);

        return new GuideText(primaryText, primaryColor, primarySize);
    }

    @Override
    protected GuideText getSecondaryText() {
        // Uses R.string.app_lock_title, loaded through the application context, as its format argument.
        String secondaryText = getResources().getString(isAppLockEnabled
                        ? R.string.fh : R.string.fj,
                AppContextHolder2.getContext().getResources().getString(R.string.app_lock_title));

        TypedValue value = new TypedValue();
        // Same as for the primary size: i8 must be a plain float resource for getFloat to return
        // its value.
        getResources().getValue(R.dimen.i8, value, true);
        float secondarySize = value.getFloat();
        int secondaryColor = getResources().getColor(R.color.hp);
        return new GuideText(secondaryText, secondaryColor, secondarySize);
    }

    @Override
    protected ButtonSpec getPositiveButton() {
        int bgColor = Color.parseColor("#448AFF");
        int textColor = Color.WHITE;

        String buttonText = getResources().getString(R.string.fo);
        // getDimension returns pixels as a float, and the cast drops any fraction, for example
        // 47.5 becomes 47.
        final int height = (int) getResources().getDimension(R.dimen.hn);
        return new ButtonSpec(bgColor, textColor, buttonText, height);
    }


    @Override
    protected void onPositiveClick(View v) {
        super.onPositiveClick(v);
        Analytics.trackEvent("AppLock_Grant_Dialog_Enable_Click");
        if (!SystemBarUtils.isActivityAlive(activity)) {
            dismiss();
        }
        showUsageAccessPage(activity);
        if (grantedCallback != null) {
            // The callback runs after the settings page has been requested, so any UI it changes
            // sits behind the opened settings screen.
            grantedCallback.run();
        }
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.a1i);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Removes the home-key receiver when the card goes away. This covers the case where the
        // home key is never pressed and the receiver never removes itself.
        ReceiverRegistry.unregister(activity, homeKeyReceiver);
    }

    /**
     * This receiver unregisters itself on the first close-system-dialogs broadcast, whatever the
     * reason. Only when the reason is "homekey" does it turn off auto-show and hide the launcher
     * float window.
     */
    private IntentReceiver homeKeyReceiver = new IntentReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                ReceiverRegistry.unregister(context1, this);
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    LauncherFloatWindowManager.getInstance().setAutoShow(false);
                    LauncherFloatWindowManager.getInstance().hide();
                }
            }
        }
    };


    private void showUsageAccessPage(final Activity context) {
        Analytics.trackEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.setIgnoredPackage("com.android.settings");
        PermissionSettings.openUsageAccess(context);
        Analytics.trackEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showGuide(AppContextHolder2.getContext(),
                LauncherFloatWindowManager.GuideType.APP_LOCK, false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered on the activity passed in. Each positive click registers the
        // same receiver object again.
        ReceiverRegistry.register(context, homeKeyReceiver, intentFilter);
    }

}
