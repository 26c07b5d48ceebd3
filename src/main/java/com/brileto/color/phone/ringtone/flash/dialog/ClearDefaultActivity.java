/*
 * Launches the system home chooser and shows a guide so the user can pick a default home app;
 * device flags choose which guide is used. FakeHomeActivity is enabled only around the chooser
 * launch and is disabled again in finally whether the launch worked or threw. The guide is a float
 * window, a separate wizard activity, a one-shot or repeating toast, or a ResolverWizardView
 * content view followed by a toast once the activity pauses. A chooser result, the
 * "finish_clear_default_activity" event or onDestroy runs dismissToast, which hides the guides and
 * finishes. onResume also finishes the activity after one second unless it is paused first.
 */
package com.brileto.color.phone.ringtone.flash.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.BaseWizardActivity;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.DeviceFlags;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.SetAsHomeAnalytics2;
import com.brileto.color.phone.ringtone.flash.ResolverManager;
import com.brileto.color.phone.ringtone.flash.ResolverWizardView;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.SystemCheckUtils;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.wizard.SetAsDefaultWizardActivity;

/**
 * Opens the home chooser so the user can pick a default launcher, and shows a guide over it.
 */
public class ClearDefaultActivity extends BaseWizardActivity implements EventListener, Runnable {

    /**
     * Assigned only by showToast and later shown, re-shown or cancelled through this field.
     */
    private Toast toast;
    /**
     * Read from the "should_show_wizard" extra, defaulting to true; when false, dismissToast does
     * nothing, so results and events do not finish the activity.
     */
    private boolean shouldShowWizard;
    /**
     * Volatile because the background thread in showHomeGuide polls it while onPause and onResume
     * write it on the main thread.
     */
    private volatile boolean paused;
    /**
     * Carries only the delayed finish posted in onResume; onPause clears everything queued on it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SystemBarUtils.enterFullScreen(this);
        PackageManager packageManager = getPackageManager();

        ComponentName fakeHomeComponentName = new ComponentName(this, FakeHomeActivity.class);

        packageManager.setComponentEnabledSetting(fakeHomeComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_HOME);
        // With either guide flag set, the intent targets the framework's ResolverActivity in the
        // "android" package directly.
        if (DeviceFlags.useWizardGuide || DeviceFlags.useToastGuide) {
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        }

        if (FeatureFlags2.needsClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // If the launch throws, the activity finishes before any guide setup or observer
        // registration, but the finally block still disables the fake home component.
        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            finish();
            return;
        } finally {
            packageManager.setComponentEnabledSetting(fakeHomeComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        shouldShowWizard = getIntent().getBooleanExtra("should_show_wizard", true);
        if (shouldShowWizard && ResolverManager.isGuideEnabled()) {
            // If showFloatWindow returns false, the wizard activity is started 500 ms later from
            // AppContext2's context while this activity finishes at once; otherwise showHomeGuide
            // runs.
            if (SystemCheckUtils.canShowFloatWindow(this)) {
                LauncherFloatWindowManager.getInstance().prepare();
                // 检测是否需要显示 开启launcher悬浮窗的弹窗
                if (!LauncherFloatWindowManager.getInstance().showFloatWindow(this,
                        LauncherFloatWindowManager.FloatWindowType.WIZARD, false, null)) {
                    ThreadUtils.postDelayed(() -> startActivity(new Intent(AppContext2.getContext(), SetAsDefaultWizardActivity.class)), 500L);
                    finish();
                }else{
                    showHomeGuide();
                }

            } else
                if (DeviceFlags.useWizardGuide) {
                showWizard();
            } else {
                if (DeviceFlags.useToastGuide) {
                    showWizardToast();
                } else {
                    // Exactly API 23 gets the repeating toast; every other level gets the home
                    // guide.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        showRepeatingToast();
                    } else {
                        showHomeGuide();
                    }
                }
            }
        } else {
            finish();
        }

        // onEvent runs dismissToast for this event; onDestroy removes the observer.
        Analytics3.addObserver("finish_clear_default_activity", this);
    }

    @Override
    public void run() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // If the activity stays resumed for a full second, for example because nothing covered it,
        // it finishes itself; onPause cancels this.
        handler.postDelayed(this::finish, 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code, so closing the chooser tears down the guides and
        // finishes.
        dismissToast();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissToast();
        Analytics3.removeObserver(this);
    }

    private void dismissToast() {
        if (shouldShowWizard) {
            // Under useToastGuide the toast is not cancelled and runs out its own duration.
            if (toast != null && !DeviceFlags.useToastGuide) {
                toast.cancel();
            }
            // Drops the pending run posts that showRepeatingToast queued through ThreadUtils.
            ThreadUtils.removeCallbacks(this);
            LauncherFloatWindowManager.getInstance().hideFloatWindow(true, false);
            finish();
        }
    }

    private void showHomeGuide() {
        // The "old" and "newguide" types both use the two-argument ResolverWizardView, and any
        // other type uses the five-argument form with three false flags; only non-"old" types also
        // get the toast.
        if ("old".equals(SetAsHomeAnalytics2.getGuideType())) {
            setContentView(new ResolverWizardView(this, null));
        } else if("newguide".equals(SetAsHomeAnalytics2.getGuideType())){
            setContentView(new ResolverWizardView(this, null));
        }else {
            setContentView(new ResolverWizardView(this, null, false, false, false));
        }

        if (!"old".equals(SetAsHomeAnalytics2.getGuideType())) {
                // The thread loops until onPause sets paused, which happens once the chooser
                // covers this activity, and then posts the toast 200 ms later.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Wait until the activity is paused before showing the guide toast
                        while (!paused) {

                        }

                        ThreadUtils.postDelayed(() -> {
                            // 使用androidsdk不在activity显示toast
                            Toast toast = new Toast(AppContext2.getContext());
                            ResolverWizardView view = new ResolverWizardView(AppContext2.getContext(), null, true, true, true);
                            // FILL covers the whole screen by default; under useWizardGuide the
                            // toast becomes a full-width strip at the bottom.
                            toast.setGravity(Gravity.FILL, 0, 0);
                            if (DeviceFlags.useWizardGuide) {
                                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                            }
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                        }, 200);
                    }
                };
                thread.start();

        }
    }

    private void showWizard() {
        ThreadUtils.postDelayed(() -> startActivity(new Intent(this, SetAsDefaultWizardActivity.class)), 500);
    }

    private void showWizardToast() {
        // Full-width toast, placed at the bottom or the top according to
        // DeviceFlags.isToastAtBottom.
        final int flag = DeviceFlags.isToastAtBottom() ? Gravity.BOTTOM : Gravity.TOP;
        showToast(Gravity.FILL_HORIZONTAL | flag);
        toast.show();
    }

    private void showRepeatingToast() {
        showToast(Gravity.FILL_HORIZONTAL | Gravity.TOP);
        // Forty posts at i * 400 ms, from 0 ms to 15,600 ms, each re-showing the same toast.
        for (int i = 0; i < 40; i++) {
            ThreadUtils.postDelayed(this, i * 400);
        }
    }

    private void showToast(int flag) {
        // Replaces any earlier toast in the field, so dismissToast only cancels the newest one.
        toast = new Toast(AppContext2.getContext());
        ResolverWizardView view = new ResolverWizardView(AppContext2.getContext(), null);
        toast.setGravity(flag, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation on every finish path.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEvent(String eventId, EventData2 eventData2) {
        // Reacts the same way to any event id or data.
        dismissToast();
    }

}
