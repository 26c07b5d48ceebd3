/*
 * Builds a confirm dialog on BaseIconDialog from an args array holding a Config, with texts,
 * button string ids, top image and listeners, and a ClickActions, with analytics events. Title,
 * description and negative button fall back to the base class when unset. A positive click runs
 * the listener, logs the positive events and then defers to the base class, while negative events
 * are logged on dismissal.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDialog extends BaseIconDialog {

    /** Data class holding the dialog's texts, button strings, top image and click listeners */
    public static class Config {
        private CharSequence dialogTitle;
        private CharSequence dialogDesc;

        private int positiveButtonId;
        private int negativeButtonId;

        private Drawable topImage;

        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        private Config() {}
    }

    /**
     * Each inner list is one analytics event: element 0 is the event name and the rest are passed
     * as its parameters.
     */
    public static class ClickActions {
        private List<List<String>> positiveTrackings = new ArrayList<List<String>>(1);
        private List<List<String>> negativeTrackings = new ArrayList<List<String>>(1);

        /**
         * For example ["Dlg", "Type", "A"] becomes logEvent("Dlg", {"Type", "A"}); a one-element
         * list logs the name alone, and an empty list throws on get(0).
         */
        private void track(List<String> list) {
            int count = list.size();
            if (count > 1) {
                String[] params = new String[count - 1];
                list.subList(1, count).toArray(params);
                Analytics.logEvent(list.get(0), params);
            } else {
                Analytics.logEvent(list.get(0));
            }
        }

        private void trackPositive() {
            for (List<String> params : positiveTrackings) {
                track(params);
            }
        }

        private void trackNegative() {
            for (List<String> params : negativeTrackings) {
                track(params);
            }
        }
    }

    private Config config;
    private ClickActions actions;

    public ConfirmDialog(Context context, Object[] args) {
        super(context, true);
        // args must hold a Config at index 0 and a ClickActions at index 1, or the casts throw
        // ClassCastException; config is dereferenced without checks later, so it must not be null.
        config = (Config) args[0];
        actions = (ClickActions) args[1];

        bindButtons(context);
    }

    @Override
    protected CharSequence getDialogTitle() {
        return config.dialogTitle != null ? config.dialogTitle : super.getDialogTitle();
    }

    @Override
    protected CharSequence getDialogDesc() {
        return config.dialogDesc != null ? config.dialogDesc : super.getDialogDesc();
    }

    @Override
    protected int getNegativeButtonStringId() {
        // Ids of zero or below count as unset and fall back to the base class string.
        return config.negativeButtonId > 0 ? config.negativeButtonId : super.getNegativeButtonStringId();
    }

    @Override
    protected int getPositiveButtonStringId() {
        // No fallback here: an unset id returns 0.
        return config.positiveButtonId;
    }

    @Override
    protected void onPositiveClick(View v) {
        if (config.positiveListener != null) {
            config.positiveListener.onClick(v);
        }
        if (actions != null) {
            actions.trackPositive();
        }
        super.onPositiveClick(v);
    }

    @Override
    protected void onNegativeClick(View v) {
        if (config.negativeListener != null) {
            config.negativeListener.onClick(v);
        }
        super.onNegativeClick(v);
    }

    @Override
    public void onDismissed(AnimationInfo info) {
        super.onDismissed(info);

        // Negative events are logged on each dismissal rather than in onNegativeClick.
        if (actions != null) {
            actions.trackNegative();
        }
    }

    @Override
    public Drawable getTopImageDrawable() {
        return config.topImage;
    }
}
