/*
 * Chooses an interstitial implementation for a piece of ad content and manages its lifetime in one
 * of two hosts: a MyTargetActivity launched by show(Context), or an AdDialog that calls
 * show(AdDialog, FrameLayout). Each host's start callback stores a weak reference to it and
 * reports onDisplay to the session listener. Its end callback (onActivityDestroy or destroy)
 * clears that reference and the opened flag and reports onDismiss. close() ends whichever host can
 * still be reached, and subclasses override the start callbacks to put their own view into the
 * container.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetActivity;

import java.lang.ref.WeakReference;

public abstract class InterstitialAdBase implements AdDialog.Listener, MyTargetActivity.ActivityEngine {

    /**
     * Weak references let the dialog and activity be collected independently of this object;
     * close() treats a cleared reference the same as a missing one.
     */
    private WeakReference<AdDialog> dialogRef;
    private WeakReference<MyTargetActivity> activityRef;

    private boolean opened;

    final AdSession adSlot;

    /**
     * Dispatches on the runtime type of adContent; any other type, including null, yields null,
     * and the video path does not receive adCallbacks.
     */
    public static InterstitialAdBase create(AdSession adSlot, AdContent adContent, AdHolder adCallbacks) {
        if (adContent instanceof AdDisplayConfig) {
            return AdPresenter.create(adSlot, (AdDisplayConfig) adContent, adCallbacks);
        } else if (adContent instanceof MraidAd) {
            return WebInterstitialAd.create(adSlot, (MraidAd) adContent, adCallbacks);
        } else if (adContent instanceof VastAd) {
            return VideoInterstitialAd.create(adSlot, (VastAd) adContent);
        }
        return null;
    }

    InterstitialAdBase(AdSession adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * A second call while an ad is open only logs and returns. The flag is cleared again by
     * close(), onActivityDestroy() and destroy().
     */
    public final void show(Context context)
    {
        if (opened)
        {
            DebugLog.logDebug("Unable to open Interstitial Ad twice, please dismiss currently showing ad first");
            return;
        }

        opened = true;
        // The activity is handed this object through a static field before it starts, so a later
        // show of another ad replaces the engine.
        MyTargetActivity.activityEngine = this;

        Intent intent = new Intent(context, MyTargetActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void close() {
        opened = false;

        // The activity host takes precedence; the dialog is dismissed only when no live activity
        // is referenced and the dialog is still showing.
        MyTargetActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.finish();
        } else {
            AdDialog dialog = dialogRef == null ? null : dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout container) {
        activityRef = new WeakReference<>(activity);
        // An activity-hosted ad is always made fullscreen without a title bar, while the dialog
        // path goes fullscreen only when adSlot.isFullscreen() is true.
        activity.setTheme(android.R.style.Theme_NoTitleBar);
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdSession.Listener listener = adSlot.getListener();
        if (listener != null) {
            listener.onDisplay(adSlot);
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {
        opened = false;

        activityRef = null;

        AdSession.Listener listener = adSlot.getListener();
        if (listener != null) {
            listener.onDismiss(adSlot);
        }
    }

    @Override
    public boolean onActivityBackPressed() {
        return true;
    }

    @Override
    public boolean onActivityOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void show(AdDialog dialog, FrameLayout container) {
        this.dialogRef = new WeakReference<>(dialog);
        if (adSlot.isFullscreen()) {
            dialog.setFullscreen();
        }

        AdSession.Listener codeListener = adSlot.getListener();
        if (codeListener != null) {
            codeListener.onDisplay(adSlot);
        }
    }

    @Override
    public void destroy() {
        opened = false;

        dialogRef = null;

        AdSession.Listener codeListener = adSlot.getListener();
        if (codeListener != null) {
            codeListener.onDismiss(adSlot);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

}
