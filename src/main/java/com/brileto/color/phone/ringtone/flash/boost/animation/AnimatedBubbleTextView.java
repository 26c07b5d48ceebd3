package com.brileto.color.phone.ringtone.flash.boost.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

/**
 * The desktop's boost icon: a shortcut icon whose label the clean center refreshes after a tool
 * ran (CleanCenterView.refreshBoostBubble finds it through Workspace.findIconView).
 */
public class AnimatedBubbleTextView extends BubbleTextView {

    public AnimatedBubbleTextView(Context context) {
        super(context);
    }

    public AnimatedBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The icon drawn above the label. */
    public Drawable getAnimatedIcon() {
        return getIcon();
    }
}
