/*
 * An image view that acts as a toggle: each click flips the checked flag, swaps between the open
 * and closed switch icons, and reports the new state to the listener if one is set. setChecked
 * changes state and icon but never calls the listener.
 */
package com.bravoria.libchargingshow.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;

public class ChargingShowSwitchView extends AppCompatImageView implements View.OnClickListener {
    /**
     * Starts false, but no icon is applied at construction; updateIcon runs only from setChecked
     * or a click.
     */
    private boolean checked;

    private OnCheckedChangeListener listener;

    public ChargingShowSwitchView(Context context) {
        this(context, null, 0);
    }

    public ChargingShowSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingShowSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener; calling setOnClickListener from outside would
        // replace this and stop the toggle.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateIcon();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.checked = !this.checked;
        updateIcon();
        if (listener != null){
            listener.onCheckedChanged(checked);
        }
    }

    private void updateIcon() {
        if (this.checked) {
            setImageResource(R.drawable.acb_charging_show_switch_open_icon);

        } else {
            setImageResource(R.drawable.acb_charging_show_switch_close_icon);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
