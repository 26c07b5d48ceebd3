package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the launcher's center panels (the clean center card): a vertical panel that knows its
 * launcher (host) and names itself for the logs.
 */
public abstract class CenterBaseView extends LinearLayout {

    /** The launcher the panel opens its features from; null outside the launcher. */
    public Launcher host;

    public CenterBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getDescription();
}
