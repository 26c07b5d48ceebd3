/*
 * Wraps a drawer icon and its marker view: the children are looked up once after inflation, then
 * callers fetch the icon and switch the marker on or off.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

/**
 * A drawer cell: the app icon (a BubbleTextView) with a marker that shows on
 * predicted (recent) apps.
 */
public class PredictedBubbleTextView extends FrameLayout {

    private BubbleTextView icon;
    private View marker;

    public PredictedBubbleTextView(Context context) {
        this(context, null);
    }

    public PredictedBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated children, so until this runs getIcon returns null.
        icon = (BubbleTextView) findViewById(R.id.launcher_drawer_icon);
        marker = findViewById(R.id.launcher_drawer_marker);
    }

    public BubbleTextView getIcon() {
        return icon;
    }

    public void setMarkerVisibility(int visibility) {
        // If the layout has no marker child, findViewById left this null and the call does
        // nothing.
        if (marker != null) {
            marker.setVisibility(visibility);
        }
    }
}
