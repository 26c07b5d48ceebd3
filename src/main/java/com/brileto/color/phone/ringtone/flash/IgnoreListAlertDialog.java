/*
 * Wraps a platform Dialog, built through BaseDialog2.Builder, around the inflated R.layout.ns
 * content, and keeps every successfully shown dialog in a static list until it is dismissed. The
 * constructor casts its context to Activity, configures the builder and, unless shouldDefer
 * returns true, runs setupContent; setupContent sets contentReady, and show refuses until then.
 * The keep button dismisses the dialog, while the disable button turns the ignore list off on the
 * host activity and cancels the dialog. Subclasses can change behaviour through configureBuilder,
 * setupContent, shouldDefer, bindButtons and canElevate.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.notificationcleaner.activity.NotificationSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert that lets the user keep or disable the ignore list from the notification settings.
 */

public class IgnoreListAlertDialog {
    private static final String TAG = IgnoreListAlertDialog.class.getSimpleName();

    /**
     * Shared by all instances: show adds a dialog after it opens successfully, and the dismiss
     * listener removes it.
     */
    private static List<Dialog> activeDialogs = new ArrayList<>();

    private Dialog dialog;

    private final LayoutInflater inflater;
    protected final View contentView;
    private boolean contentReady;
    protected Activity activity;

    public IgnoreListAlertDialog(final Context context) {
        this(context, 0);
    }

    public IgnoreListAlertDialog(final Context context, final int themeId) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.ns, null);

        // A themeId of 0 selects the default style R.style.gr.
        final BaseDialog2.Builder builder = new BaseDialog2.Builder(context, themeId == 0 ? R.style.gr : themeId);

        // configureBuilder is called from the constructor, so a subclass override runs before the
        // subclass's own field initializers.
        configureBuilder(builder);

        if (!shouldDefer()) {
            setupContent(context);
        }
    }

    protected void configureBuilder(final BaseDialog2.Builder builder) {
        builder.setContentView(contentView);
        builder.setCancelable(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Logger.debug(TAG, "onDismiss");
                // The dialog is removed through the outer field rather than the listener argument.
                activeDialogs.remove(IgnoreListAlertDialog.this.dialog);
                Analytics3.logEvent("tip_dismiss");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                Logger.debug(TAG, "onCancel");
            }
        });
        // The dialog only exists once this runs, so show, dismiss and cancel all depend on
        // configureBuilder having been called.
        this.dialog = builder.create();
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Logger.debug(TAG, "OnShow");
            }
        });
        // Touches outside the dialog are ignored, while Back still cancels it because the builder
        // was set cancelable.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    @TargetApi(21)
    protected void setupContent(final Context context) {
        int elevation = context.getResources().getDimensionPixelSize(R.dimen.ig);
        // Elevation is applied only when both the global flag and canElevate allow it;
        // setElevation needs API 21, as the TargetApi annotation marks.
        if (FeatureFlags2.elevationEnabled && canElevate()) {
            contentView.setElevation(elevation);
        }

        ViewGroup buttonBar = (ViewGroup) ViewUtils.findView(contentView, R.id.ia);

        bindButtons(context);

        // show checks this flag, so a deferring subclass must call setupContent itself before show
        // can succeed.
        contentReady = true;
    }

    protected boolean shouldDefer() {
        return false;
    }


    protected void bindButtons(final Context context) {
        View keepButton = ViewUtils.findView(contentView, R.id.aw7);
        View disableButton = ViewUtils.findView(contentView, R.id.ag5);

        // Each button is wired only if the layout contains it.
        if(keepButton != null) {
            keepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Analytics.logEvent("IgnoreLIst_Alert_Keep_Clicked");
                    dismiss();
                }
            });
        }

        if (disableButton != null) {
            disableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((NotificationSettingActivity) activity).setIgnoreListEnabled(false);
                    Analytics.logEvent("IgnoreLIst_Alert_Disable_Clicked");
                    // cancel fires the cancel listener and then dismisses, so the dismiss listener
                    // still drops the dialog from the list.
                    cancel();
                }
            });
        }
    }


    protected boolean canElevate() {
        return true;
    }

    /**
     * @return true if dialog is shown successfully and being active now, false otherwise
     */
    public final boolean show() {
        boolean result = false;
        // The dialog is shown only when the activity is non-null and not finishing,
        // SystemBarUtils.isActivityAlive returns false, and the content is ready.
        if (activity != null && !activity.isFinishing() && !SystemBarUtils.isActivityAlive(activity) && contentReady) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // If show throws, the method returns false and the dialog is not added to the
                // list.
                return result;
            }
            activeDialogs.add(dialog);
            result = true;
        }
        return result;
    }

    public final void dismiss() {
        // Dismissal happens only when isActivityAlive returns false, whereas cancel has no such
        // check.
        if (!SystemBarUtils.isActivityAlive(activity)) {
            dialog.dismiss();
        }
    }

    public final void cancel() {
        dialog.cancel();
    }
}
