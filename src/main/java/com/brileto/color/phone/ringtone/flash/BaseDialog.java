/*
 * Builds a platform Dialog around an inflated layout, fills it with a title, description, optional
 * icon and buttons supplied by subclass hooks, and shows it over the owning activity. The public
 * show() inflates once through ensureInflated. Its inflate() creates the dialog through
 * show(Builder) and showDialog, and only then wires the content and buttons. show() then toggles
 * the icon, displays the window and sizes it from the icon's intrinsic width. Shown dialogs are
 * kept in a static list shared by all instances so dismissAll can close them together, and the
 * dismiss listener removes each one again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {

    /**
     * Set from the constructor's Context, which must be an Activity or the cast throws
     * ClassCastException; used for inflation, the builder and the screen width.
     */
    protected Activity activity;

    private LayoutInflater inflater;

    /**
     * Created once in showDialog and reused by every later show, dismiss and cancel; it is null
     * until inflation has run.
     */
    private Dialog platformDialog;
    /**
     * Set only at the end of inflate(), so show() refuses to display a dialog whose inflation did
     * not finish.
     */
    private boolean inflated;
    /**
     * Intrinsic width of the icon image in pixels, written as a side effect of hasIconDrawable;
     * zero or less skips the window resizing in show().
     */
    private int contentWidth;

    protected View contentView;
    /**
     * Guards ensureInflated so inflate() runs at most once per instance.
     */
    private boolean initialized;
    protected Drawable iconDrawable;
    protected ImageView iconView;
    private TextView titleView;
    private TextView descView;
    /**
     * Dialog theme; zero selects R.style.gr in inflate().
     */
    private int styleRes;

    private static final String TAG = BaseDialog.class.getSimpleName();

    // Dialogs currently shown; removed again when they are dismissed.
    private static List<Dialog> activeDialogs = new ArrayList<>();

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int styleRes) {
        this.activity = (Activity) context;
        this.styleRes = styleRes;
    }

    /**
     * Creates the dialog as cancelable but does not display it; display happens in the public
     * show().
     */
    protected void show(BaseDialog2.Builder builder) {
        showDialog(builder, true);
    }

    /**
     * Attaches contentView before its child content is added, which works because inflate() fills
     * that same view object afterwards. Touches outside never cancel the dialog, while cancelable
     * still governs the back key.
     */
    protected void showDialog(BaseDialog2.Builder builder, boolean cancelable) {
        builder.setView(contentView);
        builder.setCancelable(cancelable);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug(TAG, "onDismiss");
                // Drops the dialog from the shared list so dismissAll does not touch it again.
                activeDialogs.remove(platformDialog);
                onDismissed();
                Analytics3.logEvent("tip_dismiss");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.debug(TAG, "onCancel");
                onCanceled();
            }
        });
        platformDialog = builder.create();
        platformDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.debug(TAG, "OnShow");
                onShown();
            }
        });
        platformDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * initialized is set before inflate() runs, so an exception inside inflate() is never retried
     * and inflated stays false.
     */
    private void ensureInflated() {
        if (!initialized) {
            initialized = true;
            inflate();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void inflate() {
        inflater = LayoutInflater.from(activity);
        if (getIconDrawable() == null) {
            contentView = inflater.inflate(R.layout.hk, null);
        } else {
            contentView = inflater.inflate(R.layout.hj, null);
        }

        show(new BaseDialog2.Builder(activity, styleRes != 0 ? styleRes : R.style.gr));

        final int elevationPx = activity.getResources().getDimensionPixelSize(R.dimen.ig);
        // Elevation is applied only when the global feature flag is on and the subclass has not
        // opted out through shouldElevate.
        if (FeatureFlags2.newStyleEnabled && shouldElevate()) {
            contentView.setElevation(elevationPx);
        }

        ViewGroup contentGroup = (ViewGroup) ViewUtils.findView(contentView, R.id.ia);
        final View childContentView = createContentView(inflater, contentGroup);
        contentGroup.addView(childContentView);

        iconView = (ImageView) ViewUtils.findView(contentView, R.id.ty);
        bindIcon(iconView);

        setupButtons();

        inflated = true;
    }

    /**
     * Reports whether the icon view has a background or an image, and records that drawable's
     * intrinsic width in contentWidth, with the background taking precedence. Example: a 600 px
     * background gives contentWidth 600 even if an image is also set.
     */
    private boolean hasIconDrawable() {
        boolean has;
        if (iconView.getBackground() != null) {
            contentWidth = iconView.getBackground().getIntrinsicWidth();
            has = true;
        } else if (iconView.getDrawable() != null) {
            contentWidth = iconView.getDrawable().getIntrinsicWidth();
            has = true;
        } else {
            has = false;
        }
        return has;
    }

    /**
     * Ignores its parameter and sets the image on the iconView field, which inflate() has just
     * assigned.
     */
    protected void bindIcon(ImageView iconView) {
        this.iconView.setImageDrawable(getIconDrawable());
    }

    /**
     * Either button may be absent from the layout, and a missing one is simply not wired.
     */
    protected void setupButtons() {
        Button btnOk = (Button) ViewUtils.findView(contentView, R.id.u1);
        View btnCancel = ViewUtils.findView(contentView, R.id.u2);
        if (btnOk != null) {
            btnOk.setActivated(true);
            btnOk.setText(getButtonText());
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClick(v);
                }
            });
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClick(v);
                    // cancel() runs onCanceled through the cancel listener, then the dismiss
                    // listener runs.
                    cancel();
                }
            });
        }
    }

    /**
     * Inflates body layout hm without attaching it, because inflate() adds the returned view to
     * the container itself. The title and description views must be found before the setters use
     * them.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        final View contentView = inflater.inflate(R.layout.hm, parent, false);
        titleView = (TextView) ViewUtils.findView(contentView, R.id.k2);
        descView = (TextView) ViewUtils.findView(contentView, R.id.k3);
        setTitleText(getTitleText());
        setDescText(getDescText());
        return contentView;
    }

    /**
     * Null or empty text hides the title with GONE so it takes no space; with the default
     * getTitleText of "" the title stays hidden.
     */
    protected final void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    protected final void setDescText(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    protected boolean shouldElevate() {
        return true;
    }

    protected Drawable getIconDrawable() {
        return null;
    }

    protected CharSequence getTitleText() {
        return "";
    }

    protected CharSequence getDescText() {
        return "";
    }

    protected String getButtonText() {
        return getResources().getString(getButtonStringId());
    }

    protected int getButtonStringId() {
        return R.string.zv;
    }

    /**
     * The default positive action only dismisses, so an override must call dismiss itself if the
     * dialog should close.
     */
    protected void onPositiveClick(View btn) {
        dismiss();
    }

    protected void onNegativeClick(View btn) {

    }

    protected void onShown() {

    }


    protected void onCanceled() {

    }

    protected void onDismissed() {

    }

    /**
     * When this returns false, show() leaves the window at its default width even if the icon has
     * a width.
     */
    protected boolean isWidthLimited() {
        return true;
    }

    public final Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Returns the application context, so resources resolve against the application rather than
     * the activity's theme.
     */
    public final Context getContext() {
        return activity.getApplicationContext();
    }

    /**
     * Returns true only when the dialog was displayed and tracked; each early return leaves it
     * unshown and out of activeDialogs.
     */
    public final boolean show() {

        if (activity == null || activity.isFinishing() || SystemBarUtils.isActivityAlive(activity)) {
            return false;
        }
        ensureInflated();
        if (!inflated) {
            return false;
        }
        // Icon visibility is recomputed on every show, which also refreshes contentWidth for the
        // sizing below.
        if (hasIconDrawable()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // Any exception from Dialog.show, such as a stale window token, becomes a false result
        // instead of propagating.
        try {
            platformDialog.show();
        } catch (Exception e) {
            return false;
        }
        activeDialogs.add(platformDialog);
        if (contentWidth > 0 && isWidthLimited()) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Fit the dialog to the image width, capped at a fraction of the screen width.
            int decorPadding = 0;
            View decor = platformDialog.getWindow().getDecorView();
            if (decor != null) {
                decorPadding = decor.getPaddingLeft();
            }

            // Example: contentWidth 600 with decor padding 24 gives 648. On a 1080 px screen the
            // cap is 1080 * 0.95 + 0.5 = 1026.5, truncated to 1026, so the window gets 648.
            // Without padding the factor is 0.86 and the cap is 929.
            final int dialogWidth = contentWidth + 2 * decorPadding;
            final int desiredMaxDialogWidth = (int) (DimenUtils.getScreenWidth(activity) * (decorPadding >
                    0 ? 0.95f : 0.86f) + 0.5f);
            platformDialog.getWindow().setLayout(Math.min(dialogWidth,
                    desiredMaxDialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            Logger.debug(TAG, "container padding = " + decorPadding);
        }

        return true;
    }

    public final void dismiss() {
        if (!SystemBarUtils.isActivityAlive(activity)) {
            platformDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), this makes no activity check, and platformDialog must already exist.
     */
    public final void cancel() {
        platformDialog.cancel();
    }

    public static void dismissAll() {
        dismissAllInternal();
    }

    /**
     * Dismissing a dialog whose window is already detached throws IllegalArgumentException; it is
     * logged and the loop continues. The list is cleared afterwards in every case.
     */
    public static void dismissAllInternal() {
        for (Dialog dialog : activeDialogs) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        activeDialogs.clear();
    }
}
