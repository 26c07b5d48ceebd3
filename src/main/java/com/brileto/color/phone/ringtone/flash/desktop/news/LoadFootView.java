/*
 * Abstract RelativeLayout base for load footers; the one- and two-argument constructors chain to
 * the three-argument one with null attributes and a default style of zero.
 */
package com.brileto.color.phone.ringtone.flash.desktop.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class LoadFootView
        extends RelativeLayout {

    public LoadFootView(Context context) {
        this(context, null);
    }

    public LoadFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
