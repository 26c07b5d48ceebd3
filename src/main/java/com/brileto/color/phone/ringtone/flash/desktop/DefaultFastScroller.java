package com.brileto.color.phone.ringtone.flash.desktop;

/**
 * The drawer's fast scroller: views it passes over can show a focus state.
 */
public class DefaultFastScroller {

    /** A view that grows while the fast scroller's thumb points at its section. */
    public interface FastScrollFocusable {
        void setFastScrollState(boolean active, boolean animated);
    }
}
