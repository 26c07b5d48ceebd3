/*
 * Inflates a layout into this RelativeLayout, keeps references to an image child and an overlay
 * child, and shows the overlay only while the view is pressed; callers set the picture afterwards
 * through setFeatureImageView.
 */
package com.brileto.color.phone.ringtone.flash.actionsheet.uninstall;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.R;

public class UninstallPromoteFeatureView extends RelativeLayout {

    private AppCompatImageView imageView;
    private View pressedView;

    /**
     * Both shorter constructors chain down to the three-argument one, so inflation and view lookup
     * happen exactly once whichever constructor Android or code uses.
     */
    public UninstallPromoteFeatureView(Context context) {
        this(context, null);
    }

    public UninstallPromoteFeatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallPromoteFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children directly to this view, which
        // findViews relies on to locate them.
        LayoutInflater.from(context).inflate(R.layout.rk, this);
        findViews();
    }

    public void setFeatureImageView(int resId) {
        // If the layout has no child with that id, imageView is null and the call is ignored.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    private void findViews() {
        imageView = (AppCompatImageView) findViewById(R.id.b5w);
        pressedView = findViewById(R.id.b5x);
    }

    /**
     * Pressed state is pushed to children here, so the overlay tracks presses of the whole view,
     * VISIBLE while pressed and GONE otherwise; pressedView must exist in the layout.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed) {
            pressedView.setVisibility(View.VISIBLE);
        } else {
            pressedView.setVisibility(View.GONE);
        }
    }
}
