/*
 * Applies a theme package and reports the outcome. It goes through an ICustomizeService, or
 * through DebugFlags when FeatureFlags2 is enabled or the service call throws
 * NullPointerException. Callers configure it with chained setters, optionally call start(), then
 * call apply(pkg). A receiver for the THEME_RELOAD_FINISHED broadcast detects completion: it
 * closes the optional loading dialog, may show a rating toast and passes the broadcast intent to
 * the Callback, while the failure paths pass a null intent instead.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.themelab.launcher.ICustomizeService;

/**
 * 设置主题；包括显示进度和设置成功后的提示
 */
public class ThemeApplier {
    private static final String TAG = ThemeApplier.class.getSimpleName();

    private Context context;
    private String themePackage;
    private ICustomizeService service;
    /**
     * Picks the option for the DebugFlags path, -1 when true and -2 when false; the service call
     * does not receive it.
     */
    private boolean keepPrevious = true;
    private int messageResId = R.string.a6w;
    /**
     * String resource shown as a toast after a successful reload when the show_theme_rate_view
     * preference is on.
     */
    private int ratePageId = R.string.a6z;
    private Callback callback;
    private boolean started;
    private LoadingDialog loadingDialog;
    private IntentReceiver reloadReceiver;

    public static ThemeApplier create(Context context) {
        ThemeApplier application = new ThemeApplier();
        application.context = context;
        return application;
    }

    public ThemeApplier setService(ICustomizeService service) {
        this.service = service;
        return this;
    }

    public ThemeApplier setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        return this;
    }

    /**
     * Registers the reload receiver, and shows the dialog where possible, before the theme is
     * requested; calls after the first do nothing.
     */
    public ThemeApplier start() {
        if (!started) {
            started = true;
            waitForThemeReload();
        }
        return this;
    }

    /**
     * create() also runs this and then replaces the context with its argument.
     */
    public ThemeApplier() {
        context = AppContext2.getContext();
    }

    public ThemeApplier setKeepPrevious(boolean keepPrevious) {
        this.keepPrevious = keepPrevious;
        return this;
    }

    public ThemeApplier setRatePageId(int ratePageId) {
        this.ratePageId = ratePageId;
        return this;
    }

    public ThemeApplier setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void apply(String themePackage) {
        // Null or empty packages are rejected before any receiver or dialog is set up.
        if (TextUtils.isEmpty(themePackage)) {
            Logger.warn(TAG, "Empty theme package");
            return;
        }
        this.themePackage = themePackage;
        applyThemePackage();
    }

    private void applyThemePackage() {
        // When start() was not called, the wait is set up here, just before the request.
        if (!started) {
            waitForThemeReload();
        }

        String pkg = themePackage;
        int option = keepPrevious ? -1 : -2;
        if (FeatureFlags2.isEnabled(context)) {
            DebugFlags.getInstance().applyTheme(pkg, option);
        } else {
            try {
                service.applyTheme(pkg);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call ends the wait: the dialog is closed, the receiver is
                // removed so a later broadcast is not handled, and the callback gets a null
                // intent.
                if (loadingDialog != null) {
                    loadingDialog.close(false);
                    loadingDialog = null;
                }
                if (reloadReceiver != null) {
                    ReceiverRegistry.unregister(context, reloadReceiver);
                    reloadReceiver = null;
                }

                if (callback != null) {
                    callback.onResult(pkg, null);
                }
            } catch (NullPointerException e) {
                // No service bound: apply locally if possible
                AppContext f = DebugFlags.getInstance();
                if (f != null) {
                    f.applyTheme(pkg, option);
                } else if (callback != null) {
                    callback.onResult(pkg, null);
                }
            }
        }
    }

    private void waitForThemeReload() {
        // isActivityAlive is true for a finishing or destroyed Activity, which gets no loading
        // dialog and no reload receiver. A context without an Activity window, such as the
        // application context, gets the reload receiver but no dialog.
        if (context instanceof Activity && SystemBarUtils.isActivityAlive((Activity) context)) {
            return;
        }

        final LoadingDialog dialog;
        // A dialog needs an Activity reachable from the context; without one the wait runs with no
        // visible progress.
        if (SystemBarUtils.getActivity(context) != null) {
            dialog = LoadingDialog.create(context, context.getString(messageResId));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            dialog = null;
        }
        loadingDialog = dialog;

        ReceiverRegistry.register(context, reloadReceiver = new IntentReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("ThemeReload", "Received THEME_RELOAD_FINISHED broadcast");

                // The receiver is single-use, and the field is cleared only if a newer receiver
                // has not replaced it.
                ReceiverRegistry.unregister(context, this);
                if (reloadReceiver == this) {
                    reloadReceiver = null;
                }
                boolean needShowTips = true;

                // Built-in themes never trigger the rating toast.
                if (ThemePackageUtils.isBuiltInTheme(themePackage)) {
                    needShowTips = false;
                }

                if (dialog != null && dialog.isShowing()) {
                    boolean finalNeedShowTips = needShowTips;
                    // While the dialog is up, the toast and callback are deferred to its dismissal
                    // so that they run after it has closed.
                    dialog.setOnDismissListener(dialogInterface -> {
                        if (finalNeedShowTips && PreferenceStore.getInstance().getBoolean("show_theme_rate_view", false)) {
                            ToastUtils.show(ratePageId);
                        }
                        if (callback != null) {
                            callback.onResult(themePackage, intent);
                        }
                    });
                    dialog.close(false);
                } else {
                    if (needShowTips && PreferenceStore.getInstance().getBoolean("show_theme_rate_view", false)) {
                        ToastUtils.show(ratePageId);
                    }
                    if (callback != null) {
                        callback.onResult(themePackage, intent);
                    }
                }
            }
        }, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
    }

    public interface Callback {
        /**
         * intent is the reload broadcast on success and null when the request failed.
         */
        void onResult(String pkg, Intent intent);
    }
}
