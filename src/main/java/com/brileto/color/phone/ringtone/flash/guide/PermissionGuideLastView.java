/*
 * A frame that inflates its own layout around a ToggleView and a title TextView. reset returns the
 * frame's vertical translation and the toggle to their starting state so the view can be shown
 * again.
 */
package com.brileto.color.phone.ringtone.flash.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class PermissionGuideLastView extends FrameLayout {
    private ToggleView toggleView;
    private TextView lastTitleView;

    public PermissionGuideLastView(Context context) {
        this(context, null);
    }

    public PermissionGuideLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionGuideLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this frame, and the
        // two lookups below depend on that.
        layoutInflater.inflate(R.layout.ou, this, true);
        toggleView = (ToggleView) findViewById(R.id.ayc);
        lastTitleView = ViewFinder.findView(this, R.id.ayb);
    }

    public void reset() {
        setTranslationY(0);
        toggleView.resetState();
    }

    /**
     * This does nothing if the title view was not found.
     */
    public void setLastTitleText(String text) {
        if (lastTitleView != null) {
            lastTitleView.setText(text);
        }
    }
}
