package com.brileto.color.phone.ringtone.flash;

/**
 * What the desktop tip overlays tell the tips manager: each close call ends the tip of its kind
 * (fromUser: the user closed it) and answers whether the tip was handled; the two last calls ask
 * whether a tip type may show and run its action when it may.
 */
public interface TipsActions {

    /** The greeting tip is closed. */
    boolean isAllowed(boolean fromUser);

    /** The smart-assistant (recent apps) tip is closed. */
    boolean shouldSkip(boolean fromUser);

    /** The content tip is closed (it may first show an ad). */
    boolean shouldDelay(boolean fromUser);

    /** The content tip is removed from the screen. */
    void setSuppressed(boolean fromUser);

    boolean isTypeEnabled(String from);

    boolean runIfEnabled(String from, Runnable run);
}
