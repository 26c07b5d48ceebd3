/*
 * Builds the app's alert dialog in two steps: the Builder records a title, message, content view,
 * up to two buttons, cancelability and dismiss and cancel listeners, and create() turns what was
 * recorded into a new BaseDialog2. Each setter returns the builder so calls chain, and a later
 * call to the same setter replaces the earlier value. The resource-id overloads resolve their text
 * through the builder's context at once, not when the dialog is shown.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's alert dialog: a title, a message or a content view, and up to two buttons, built
 * with {@link Builder}.
 */
public class BaseDialog2 extends AlertDialog {

    protected BaseDialog2(Context context) {
        super(context);
    }

    protected BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Collects the dialog's parts; create() makes the dialog. */
    public static class Builder {
        /**
         * Used both to resolve resource ids in the setters and to construct the dialog in
         * create().
         */
        private final Context context;
        /**
         * Zero means no explicit theme; create() then uses the one-argument constructor.
         */
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Starts true, so a dialog is cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleResId) {
            return setTitle(context.getText(titleResId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            return setMessage(context.getText(messageResId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Same as setView: both fill the single view slot, so whichever is called last wins.
         */
        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textResId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textResId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public BaseDialog2 create() {
            // Each call builds a fresh dialog from the recorded values, so one builder can produce
            // several dialogs.
            BaseDialog2 dialog = themeResId == 0 ? new BaseDialog2(context) : new BaseDialog2(context, themeResId);
            // Title, message, view and the two buttons are applied only when set, so an unset part
            // leaves the dialog's default in place.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                // A button appears only when its text was given; a null listener with non-null
                // text still shows the button.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Unlike the parts above, cancelability and both listeners are always applied, so an
            // unset listener is passed as null.
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
