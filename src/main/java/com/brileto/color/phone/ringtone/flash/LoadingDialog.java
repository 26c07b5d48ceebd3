package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Applying..." dialog of the theme and wallpaper screens: a spinner and a message. When the work
 * is done it closes at once, or after a short moment so that the user sees it end.
 */
public class LoadingDialog extends Dialog {

    private static final long CLOSE_DELAY = 500;

    public static LoadingDialog create(Context context, CharSequence message) {
        return new LoadingDialog(context, message);
    }

    private LoadingDialog(Context context, CharSequence message) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }

    /** The work is done: closes now (immediately) or after a short moment. */
    public void setFinished(boolean immediately) {
        close(immediately);
    }

    public void close(boolean immediately) {
        if (immediately) {
            dismissIfShowing();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissIfShowing();
                }
            }, CLOSE_DELAY);
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
