/*
 * Adds nothing to TextView: its three constructors pass their arguments straight to the matching
 * TextView constructors, so it inflates and behaves exactly like a plain TextView.
 */
package com.selvivo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The base TextView of the launcher's icon views.
 */
public class DebuggableTextView extends TextView {

    public DebuggableTextView(Context context) {
        super(context);
    }

    public DebuggableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebuggableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
