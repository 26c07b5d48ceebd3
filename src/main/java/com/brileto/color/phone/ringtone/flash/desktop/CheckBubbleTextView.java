/*
 * Positions a check icon centered on the right edge of a BubbleTextView's icon, clamped inside
 * this layout, and repositions it when the icon changes. onFinishInflate must find both children
 * before onLayout runs.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.IconRefreshable;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewUtils;

/**
 * A bubble text view with a check icon placed at the right edge of its icon.
 */
public class CheckBubbleTextView extends FrameLayout implements IconRefreshable {

    private BubbleTextView bubbleTextView;
    private ImageView checkIcon;

    public CheckBubbleTextView(Context context) {
        super(context);
    }

    public CheckBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbleTextView = (BubbleTextView) ViewUtils.findView(this, R.id.gt);
        checkIcon = (ImageView) ViewUtils.findView(this, R.id.a9v);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The icon is centered, so getWidth()/2 + iconSize/2 is its right edge. For example, width
        // 100, icon 48 and check 20 give left 64 and right 84.
        int drawableLeft = getWidth() / 2 + bubbleTextView.getIconSize() / 2 - checkIcon.getWidth() / 2;
        int drawableRight = drawableLeft + checkIcon.getWidth();
        // Clamps to the layout's right edge: width 80, icon 64 and check 20 first give 62 to 82,
        // then 60 to 80. The vertical placement from FrameLayout's layout is kept.
        if (drawableRight > getWidth()) {
            drawableRight = getWidth();
            drawableLeft = drawableRight - checkIcon.getWidth();
        }
        checkIcon.layout(drawableLeft, checkIcon.getTop(), drawableRight, checkIcon.getBottom());
    }

    @Override
    public void onIconStateChanged() {
        bubbleTextView.onIconStateChanged();
        // requestLayout reruns onLayout so the check follows the current icon size.
        requestLayout();
    }
}
