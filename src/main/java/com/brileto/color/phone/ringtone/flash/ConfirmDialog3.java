/*
 * Builds a non-cancelable alert dialog that shows a report message, and lets a calling thread
 * block until the user presses a button. Each button listener writes a boolean into a shared
 * ResultLatch and releases it; awaitResult waits on that latch and isAccepted reads the value
 * afterwards. The calls go in the order create, show, awaitResult, then isAccepted.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

/**
 * Class responsible for displaying dialog with report contents.
 * User can decide to send or delete it.
 */
class ConfirmDialog3 {
    private final ResultLatch result;
    private final AlertDialog.Builder builder;

    public static ConfirmDialog3 create(
            Activity context, RequestInfo info, final Callback callback) {
        final ResultLatch result = new ResultLatch();
        DialogText texts = new DialogText(context, info);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ScrollView scrollView = buildContentView(context, texts.getMessage());

        DialogInterface.OnClickListener dontSendListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button records true, the same value the positive button records.
                result.setValue(true);
                dialog.dismiss();
            }
        };
        builder
                .setView(scrollView)
                .setTitle(texts.getTitle())
                .setCancelable(false)
                .setNeutralButton(texts.getNeutralText(), dontSendListener);
        // The negative button, the only path that records false, exists only when the request is
        // secure.
        if (info.secure) {
            DialogInterface.OnClickListener discardSendListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.setValue(false);
                            dialog.dismiss();
                        }
                    };
            builder.setNegativeButton(texts.getNegativeText(), discardSendListener);
        }
        if (info.cacheable) {
            DialogInterface.OnClickListener sendDeleteListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback runs before the result is set, so it has finished by
                            // the time an awaiting thread wakes.
                            callback.accept(true);
                            result.setValue(true);
                            dialog.dismiss();
                        }
                    };
            builder.setPositiveButton(texts.getPositiveText(), sendDeleteListener);
        }

        return new ConfirmDialog3(builder, result);
    }

    private static ScrollView buildContentView(Activity context, String message) {
        float scale = context.getResources().getDisplayMetrics().density;
        int textPadding = dpToPx(scale, 5);

        TextView textView = new TextView(context);
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setText(message);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        textView.setFocusable(false);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setPadding(dpToPx(scale, 14), dpToPx(scale, 2), dpToPx(scale, 10), dpToPx(scale, 12));
        scrollView.addView(textView);

        return scrollView;
    }

    private static int dpToPx(float scale, int dp) {
        // Casting truncates: at density 1.5, 5 dp gives 7.5 and becomes 7 px.
        return (int) (dp * scale);
    }

    private ConfirmDialog3(AlertDialog.Builder builder, ResultLatch result) {
        this.result = result;
        this.builder = builder;
    }

    /** Shows dialog with report content. */
    public void show() {
        builder.show();
    }

    /** Stops calling thread in order to await user response. */
    public void awaitResult() {
        // An interrupt ends the wait silently; if no button was pressed, isAccepted then returns
        // the default false. This must not run on the thread that delivers the dialog's clicks, or
        // the latch would never count down.
        this.result.await();
    }

    /** True if report was accepted for sending, false otherwise. */
    public boolean isAccepted() {
        return this.result.getValue();
    }

    interface Callback {
        void accept(boolean shouldRemoveBeforeSend);
    }

    static class ResultLatch {
        private boolean value = false;
        /**
         * A count of one lets the first button press release all waiters; later setValue calls
         * only overwrite the value.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private ResultLatch() {}

        void setValue(boolean value) {
            this.value = value;
            this.latch.countDown();
        }

        boolean getValue() {
            return value;
        }

        void await() {
            try {
                this.latch.await();
            } catch (InterruptedException ignore) {
            }
        }
    }
}
