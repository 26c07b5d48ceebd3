/*
 * Shows a dialog with two clickable views whose clicks are forwarded to listeners the caller
 * supplies through the two setters; a click whose listener was never set does nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Bundle;

public final class ActionButtonsActivity extends BaseDialog2 {
    private OnActionListener firstAction;
    private OnActionListener secondAction;

    public ActionButtonsActivity(Context context) {
        super(context);
    }

    public void setFirstAction(OnActionListener firstAction) {
        this.firstAction = firstAction;
    }

    public void setSecondAction(OnActionListener secondAction) {
        this.secondAction = secondAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ki);
        // The listener fields are read when the click happens, not when it is wired, so setters
        // called after onCreate still take effect.
        findViewById(R.id.amh).setOnClickListener(v -> {
            if (firstAction != null) {
                firstAction.onAction();
            }
        });
        findViewById(R.id.hy)
                .setOnClickListener(v -> {
                    if (secondAction != null) {
                        secondAction.onAction();
                    }
                });
    }

    public interface OnActionListener {
        void onAction();
    }
}
