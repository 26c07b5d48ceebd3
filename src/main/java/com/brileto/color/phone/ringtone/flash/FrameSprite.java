package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

/**
 * One sprite of a touch effect: it makes the view that the animation moves.
 */
public abstract class FrameSprite {

    public abstract View createView(Context context);

    /** Width and height of the sprite in px. */
    public abstract int getWidth();

    public abstract int getHeight();
}
