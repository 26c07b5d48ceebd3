/*
 * Builds a vertical tile with an icon above a one-line title and makes the tile its own tap and
 * long-press listener, so each subclass must supply onClick and may override onLongClick.
 */
package com.brileto.color.phone.ringtone.flash.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One toggle tile of the quick settings panel: an icon over a title. A tap goes to onClick, a long
 * press to onLongClick (which the tiles use to open the matching system settings screen).
 */
public abstract class BaseSettingsItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private final ImageView iconView;
    private final TextView titleView;

    public BaseSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        // Converts 48 dp to pixels with the display density and truncates; at density 2.0 the icon
        // is a 96 x 96 px square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Registering this view for both gestures means the tile itself, not its icon or title,
        // receives taps and long presses.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Returning false leaves the long press unconsumed for tiles that do not override it.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
