package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Launcher;

/**
 * What the desktop menu's bottom panel (MenuPanel) shows: the transition effects, the widgets or
 * the magic-finger packs. The panel tells it how far its enter or exit has come.
 */
public abstract class MenuContent extends FrameLayout {

    protected final Launcher launcher;

    public MenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    /** progress 0..1 of the panel's enter (entering) or exit; the content fades with it. */
    public void setAnimationProgress(float progress, boolean entering) {
        setAlpha(entering ? progress : 1f - progress);
    }

    /** The panel was shown with this content. */
    public void onShow() {
        refresh();
    }

    /** The panel starts to go away. */
    public void onDismissStart() {
    }

    /** Shows the current choice again. */
    public void refresh() {
    }
}
